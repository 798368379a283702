// Stand-in for the host's time bucket of the real-data distribution in a simulation model.
package fuego.project.model.simulation;

public enum RealDistributionCriteria {
    HOURLY,
    DAILY,
    WEEKLY,
    MONTHLY
}

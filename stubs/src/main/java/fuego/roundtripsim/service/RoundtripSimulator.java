// Stand-in for the host's round-trip simulator: builds simulation models from an engine's real statistics.
package fuego.roundtripsim.service;

import fuego.lang.Time;
import fuego.project.model.simulation.RealDistributionCriteria;

import java.io.File;

public class RoundtripSimulator {

    public RoundtripSimulator(String connectorName) {
        throw new UnsupportedOperationException("RoundtripSimulator.<init>");
    }

    public void cleanStatisticsFor(Time start, Time end, String processId) {
        throw new UnsupportedOperationException("RoundtripSimulator.cleanStatisticsFor");
    }

    public void buildModelSimulation(Time start, Time end, RealDistributionCriteria criteria, RTProcessSelection selection,
            String simulationName, File simulationFile) {
        throw new UnsupportedOperationException("RoundtripSimulator.buildModelSimulation");
    }

    public void buildModelSimulation(Time start, Time end, RealDistributionCriteria criteria, String processId,
            String simulationName, File simulationFile) {
        throw new UnsupportedOperationException("RoundtripSimulator.buildModelSimulation");
    }
}

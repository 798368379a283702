// Stand-in for the host's kind of views generated when a process is deployed.
package fuego.papi.view;

public enum ViewsGenerationType {
    UNIFIED_INBOX,
    BY_PROCESS,
    BY_PROCESS_AND_ACTIVITY
}

// Stand-in for the host's settings of a deployed process: archiving flags and views generation type.
package fuego.mami;

import fuego.papi.view.ViewsGenerationType;

public class DeployedProcessProperties {

    public boolean archive;
    public boolean archiveAttachments;
    public boolean archiveNotes;
    private ViewsGenerationType viewsGenerationType;

    public static DeployedProcessProperties create(String xml) {
        throw new UnsupportedOperationException("DeployedProcessProperties.create");
    }

    public void setArchive(boolean archive) {
        this.archive = archive;
    }

    public void setArchiveAttachments(boolean archiveAttachments) {
        this.archiveAttachments = archiveAttachments;
    }

    public void setArchiveNotes(boolean archiveNotes) {
        this.archiveNotes = archiveNotes;
    }

    public void setViewsGenerationType(ViewsGenerationType viewsGenerationType) {
        this.viewsGenerationType = viewsGenerationType;
    }

    public String getXMLString() {
        throw new UnsupportedOperationException("DeployedProcessProperties.getXMLString");
    }
}

// Stand-in for the host's importer that reads directory objects from an XML file into the directory.
package fuego.directory.util;

import fuego.directory.DirectorySession;
import java.util.List;

public class FDIImport {

    public static class DirObjectContainer {
    }

    public static class DirViewContainer extends DirObjectContainer {
    }

    public static class DirReferralContainer extends DirObjectContainer {
    }

    public static class DirOrganizationalGroupContainer extends DirObjectContainer {
    }

    public static class DirOrganizationalUnitContainer extends DirObjectContainer {
    }

    public static class DirHolidayRuleContainer extends DirObjectContainer {
    }

    public static class DirPresentationContainer extends DirObjectContainer {
    }

    public static class DirOrganizationalRoleContainer extends DirObjectContainer {
    }

    public static class DirBusinessParameterContainer extends DirObjectContainer {
    }

    public static class DirProcessVariableContainer extends DirObjectContainer {
    }

    public static class DirCalendarRuleContainer extends DirObjectContainer {
    }

    public static class DirHumanParticipantContainer extends DirObjectContainer {
    }

    public FDIImport(DirectorySession session, String fileName, boolean generatePassFile)
            throws DirectoryImportException {
        throw new UnsupportedOperationException("FDIImport.<init>");
    }

    public void setPassFileOutputDir(String directory) {
        throw new UnsupportedOperationException("FDIImport.setPassFileOutputDir");
    }

    public List<DirObjectContainer> getDirObjectsFromFile() throws DirectoryImportException {
        throw new UnsupportedOperationException("FDIImport.getDirObjectsFromFile");
    }

    public void putDirObjects(List<DirObjectContainer> objects) throws DirectoryImportException {
        throw new UnsupportedOperationException("FDIImport.putDirObjects");
    }

    public void putProperties(List<DirObjectContainer> objects) throws DirectoryImportException {
        throw new UnsupportedOperationException("FDIImport.putProperties");
    }
}

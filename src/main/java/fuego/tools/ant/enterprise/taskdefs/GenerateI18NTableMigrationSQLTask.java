package fuego.tools.ant.enterprise.taskdefs;

import fuego.migration.directory.OracleTableRedefinitionScriptGenerator;
import fuego.migration.directory.ScriptGenerator;
import fuego.tools.ant.BaseFuegoTask;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

/**
 * This class generates the SQL scripts required to migrate the database
 * tables, optionally using Oracle Online Table Redefinition.
 */
public class GenerateI18NTableMigrationSQLTask extends BaseFuegoTask {
    private File destDir;
    private File basePath;
    private boolean oracleOnlineRedefinition = false;
    
    public File getDestDir() {
        return destDir;
    }

    /**
     * This method is used to specify the location of the scripts generated
     * by this task.
     * 
     * @param destDir
     *        the destination directory
     */
    public void setDestDir(File destDir) {
        this.destDir = destDir;
    }
    
    public File getBasePath() {
        return basePath;
    }

    /**
     * This method is used to specify the base directory the scripts are
     * generated from.
     * 
     * @param basePath
     *        the base directory
     */
    public void setBasePath(File basePath) {
        this.basePath = basePath;
    }
    
    public boolean isOracleOnlineRedefinition() {
        return oracleOnlineRedefinition;
    }
    
    /**
     * This method is used to specify whether or not the task will generate the
     * scripts for using the Oracle Online Table Redefinition feature.
     * 
     * @param oracleOnlineRedefinition
     *        whether or not to generate the scripts for Oracle Online Table
     *        Redefinition
     */
    public void setOracleOnlineRedefinition(boolean oracleOnlineRedefinition) {
        this.oracleOnlineRedefinition = oracleOnlineRedefinition;
    }

    /*
     * (non-Javadoc)
     * 
     * @see fuego.tools.ant.BaseFuegoTask#executeImpl()
     */
    public void executeImpl() throws BuildException {
        // checkParameters also runs the base class checks before the path checks.
        checkParameters();
        try {
            if (!isOracleOnlineRedefinition()) {
                ScriptGenerator schemaGenerator = ScriptGenerator.create(getBasePath(),
                        getDestDir());
                // This property is set for the whole JVM and never cleared, so later tasks in the
                // same Ant run see it too. Only the default generator path sets it, after create
                // and before generate.
                System.setProperty("fuego.jdbc.IgnoreNullOnFieldCreation", "true");
                schemaGenerator.generate();
            } else {
                // The Oracle online redefinition generator takes the same base path and
                // destination.
                OracleTableRedefinitionScriptGenerator.create(getBasePath(), getDestDir())
                        .generate();
            }
        } catch (Exception e) {
            // Any failure from either generator is wrapped so Ant reports the build as failed with
            // the original cause.
            throw new BuildException(e);
        }
    }

    /**
     * Verifies if the parameters are passed correctly.
     * 
     * @exception BuildException
     *            If the parameters are missing or wrong
     */
    @Override
    protected void checkParameters() {
        super.checkParameters();
        if (getBasePath() == null) {
            throw new BuildException("basePath cannot be null");
        }
        // basePath must be an existing directory. destDir only has to be non-null here and is not
        // checked for existence.
        if (!getBasePath().exists() || !getBasePath().isDirectory()) {
            throw new BuildException("basePath must exist and be a directory");
        }
        if (getDestDir() == null) {
            throw new BuildException("destDir cannot be null");
        }

        log("[basePath] " + basePath, Project.MSG_VERBOSE);
        log("[destDir] " + destDir, Project.MSG_VERBOSE);
        log("[oracleOnlineRedefinition] " + oracleOnlineRedefinition, Project.MSG_VERBOSE);
    }
}

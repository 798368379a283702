package fuego.tools.ant.enterprise.taskdefs;

import fuego.tools.ant.base.taskdefs.FuegoBaseTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

/**
 * This class generates a SQL script that rebuilds the indexes used by fuego
 * oracle database schemas.
 * 
 */
public class GenerateRebuildIndexSQLTask extends FuegoBaseTask {
    /**
     * This holds Schema objects in the order added. That order is the order of the names in the
     * generated IN list.
     */
    private List schemas = new ArrayList();
    private File scriptFile;
    private String tmpScriptFile;
    
    public File getScriptFile() {
        return scriptFile;
    }

    /**
     * This method is used to specify the file where the script will be wrote.
     * 
     * @param scriptFile
     *        the file to write the script into
     */
    public void setScriptFile(File scriptFile) {
        this.scriptFile = scriptFile;
    }
    
    public String getTmpScriptFile() {
        return tmpScriptFile;
    }

    /**
     * This method is used to add a schema to the schemas to be rebuilt.
     * 
     * @param schema the schema to add
     */
    public void addSchema(Schema schema) {
        schemas.add(schema);
    }
    
    /**
     * This method is used to specify the temporal script file to keep the
     * commands that will rebuild the indexes.
     * 
     * @param scriptFile
     *        the file to write the commands to
     */
    public void setTmpScriptFile(String scriptFile) {
        this.tmpScriptFile = scriptFile;
    }

    public void execute() throws BuildException {
        checkParameters();
        
        Writer out = null;
        try {
            // The script is written as UTF-8 whatever the platform default is. An existing file at
            // scriptFile is overwritten.
            out = new OutputStreamWriter(new FileOutputStream(getScriptFile()), "UTF-8");
            out.write(getScript());
            out.flush();
        } catch (Exception ex) {
            throw new BuildException(ex);
        } finally {
            // A failure on close is ignored, so it cannot hide the exception from the write.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                    // ignored
                }
            }
        }
    }
    
    /**
     * Verifies if the parameters are passed correctly.
     * 
     * @exception BuildException
     *            If the parameters are missing or wrong
     */
    private void checkParameters() {
        if (getScriptFile() == null) {
            throw new BuildException("scriptFile cannot be null");
        }
        if (getTmpScriptFile() == null) {
            throw new BuildException("tmpScriptFile cannot be null");
        }
        
        log("[scriptFile] " + scriptFile, Project.MSG_VERBOSE);
        log("[tmpScriptFile] " + tmpScriptFile, Project.MSG_VERBOSE);
    }

    /**
     * The output is an SQL*Plus script. Headings and the prompt are turned off so the spooled file
     * holds only the generated statements. The select runs once when read. Then "/" reruns it with
     * spool on, producing one "alter index ... rebuild;" line per index in tmpScriptFile, and "@"
     * then executes that file.
     */
    private String getScript() {
        String script = "set heading off;\n";
        script = script.concat("set sqlprompt '';\n");
        
        script = script.concat("select 'alter index ' || table_owner || '.' || index_name || ' rebuild;'");
        script = script.concat("from all_indexes where table_owner in (" + getSchemaNames() + ");\n");
        script = script.concat("spool " + getTmpScriptFile() + ";\n");
        script = script.concat("/\n");
        script = script.concat("spool off;\n");
        script = script.concat("@" + getTmpScriptFile());
        
        return script;
    }

    /**
     * This builds the quoted, comma-separated IN list. For example, schemas "fuego" and "eng" give
     * 'FUEGO','ENG'. With no schemas it returns "", giving "in ()".
     */
    private String getSchemaNames() {
        boolean start = true;
        String result = "";
        for (Iterator schemas = this.schemas.iterator(); schemas.hasNext();) {
            Schema schema = (Schema) schemas.next();
            if (!start) {
                result = result.concat(",");
            } else {
                start = false;
            }
            
            // The names are upper-cased because Oracle stores unquoted identifiers in upper case
            // in all_indexes.
            result = result.concat("'" + schema.getName().toUpperCase() + "'");
        }
        
        return result;
    }
    
    public static class Schema {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}

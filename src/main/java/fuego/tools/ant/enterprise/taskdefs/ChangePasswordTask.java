/*
 * Ant task that changes a directory administrator's password, then rewrites the directory
 * configuration so stored presets carry the new credentials. It starts a directory session as the
 * admin, with reset-password and the schema credentials set on the passport, and changes the
 * admin's password. It then stores the admin name and scrambled password in the configuration
 * presets and writes directory.xml through the nested BPMConfiguration helper. That helper keeps a
 * working copy under the user's home folder and copies it to the directory's resource file. On a
 * first install, or when overrideDefault is set, the file also goes to the installation's conf
 * folder and each web application's WEB-INF.
 */
package fuego.tools.ant.enterprise.taskdefs;

import fuego.configuration.util.ValidationUtilities;
import fuego.directory.DefaultDirectoryConfiguration;
import fuego.directory.DirHumanParticipant;
import fuego.directory.Directory;
import fuego.directory.DirectoryConfiguration;
import fuego.directory.DirectoryConfigurationManager;
import fuego.directory.DirectoryConfigurationResource;
import fuego.directory.DirectoryException;
import fuego.directory.DirectoryPassport;
import fuego.directory.DirectorySession;
import fuego.tools.ant.BaseFuegoTask;
import fuego.util.FileUtils;
import fuego.util.FuegoDirectories;
import fuego.xml.XmlWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

/**
 * Changes the directory administrator's password and rewrites the directory configuration presets.
 */
public class ChangePasswordTask extends BaseFuegoTask
{
	/**
	 * Web application folder names under the installation's webapps folder; each receives a copy
	 * of directory.xml.
	 */
	private static final String WEBCONSOLE = "webconsole";
	private static final String PORTAL = "portal";
	private static final String PORTALADMIN = "portaladmin";
	private static final String PORTLETS = "portlets";
	private static final String ARCHIVINGVIEWER = "archivingviewer";
	private static final String FEEDS = "feeds";
	private static final String WORKSPACE = "workspace";
	private static final String PAPIWS = "papiws";
	private static final String WEBAPPS = "webapps";
	private static final String WEB_INF = "WEB-INF";
	/**
	 * Suffix of the per-directory file conf/<id>.dirxml that setDefaultDirectory copies from.
	 */
	private static final String DIRXML = ".dirxml";
	/**
	 * Passport property keys that carry the schema user and password.
	 */
	private static final String USER = "user";
	private static final String PASSWORD = "password";

	public void executeImpl() throws BuildException 
	{
		changePassword();
	}
	
	private String schemaUser;
	public String getSchemaUser() 
	{
		return schemaUser;
	}
	public void setSchemaUser(String schemaUser) 
	{
		this.schemaUser = schemaUser;
	}
	
	private String schemaPassword;
	public String getSchemaPassword() 
	{
		return schemaPassword;
	}
	public void setSchemaPassword(String schemaPassword) 
	{
		this.schemaPassword = schemaPassword;
	}
	
	private String adminUser;
	public String getAdminUser() 
	{
		return adminUser;
	}
	public void setAdminUser(String user) 
	{
		this.adminUser = user;
	}
	
	private String newAdminPassword;
	public String getNewAdminPassword() 
	{
		return newAdminPassword;
	}
	public void setNewAdminPassword(String newAdminPassword) 
	{
		this.newAdminPassword = newAdminPassword;
	}
	
	private String directoryId;	
	public String getDirectoryId() 
	{
		return directoryId;
	}
	public void setDirectoryId(String directoryId) 
	{
		this.directoryId = directoryId;
	}

	/**
	 * When true, conf/<directoryId>.dirxml is copied over every directory.xml after the password
	 * change.
	 */
	private boolean overrideDefault = false;

  public boolean isOverrideDefault() {
    return overrideDefault;
  }

  public void setOverrideDefault(boolean overrideDefault) {
    this.overrideDefault = overrideDefault;
  }

  /**
   * Each of the five required values is rejected only when null. The two passwords are left out of
   * the verbose log.
   */
  protected void checkParameters() throws BuildException 
	{
		if (schemaUser == null) 
			throw new BuildException("schemaUser must not be empty.");

		if (schemaPassword == null) 
			throw new BuildException("schemaPassword must not be empty.");

		if (adminUser == null) 
			throw new BuildException("adminUser must not be empty.");

		if (newAdminPassword == null) 
			throw new BuildException("newAdminPassword must not be empty.");
		
		if (directoryId == null)
			throw new BuildException("directoryId must not be empty.");
		
		log(" [schemaUser       ] " + schemaUser , Project.MSG_VERBOSE);
		log(" [adminUser        ] " + adminUser  , Project.MSG_VERBOSE);
		log(" [directoryId      ] " + directoryId, Project.MSG_VERBOSE);
		log(" [overrideDefault  ] " + overrideDefault, Project.MSG_VERBOSE);
	}
	
  /**
   * For id "sales", this copies <installation>/conf/sales.dirxml to every target of
   * copyDirectoryProperties.
   */
  private static void setDefaultDirectory( final String id)
  { 
    File directoryProperties = new File(BPMConfiguration.getBaseDir()+ File.separator +"conf" + File.separator + id + DIRXML);
    copyDirectoryProperties(directoryProperties);
  }


 /**
  * Overwrites nine files from one source: directory.xml in the WEB-INF folder of each of the eight
  * web applications, plus the installation's conf/directory.xml.
  */
 private static void copyDirectoryProperties(File directoryProperties)
 {
   FileUtils.fileCopy(directoryProperties,getDirectoryProperties(WEBCONSOLE));
   FileUtils.fileCopy(directoryProperties,getDirectoryProperties(PORTAL));
   FileUtils.fileCopy(directoryProperties,getDirectoryProperties(PORTALADMIN));
   FileUtils.fileCopy(directoryProperties,getDirectoryProperties(PORTLETS));
   FileUtils.fileCopy(directoryProperties,getDirectoryProperties(ARCHIVINGVIEWER));
   FileUtils.fileCopy(directoryProperties,getDirectoryProperties(FEEDS));
   FileUtils.fileCopy(directoryProperties,getDirectoryProperties(WORKSPACE));
   FileUtils.fileCopy(directoryProperties,getDirectoryProperties(PAPIWS));
   FileUtils.fileCopy(directoryProperties,new File(BPMConfiguration.getBaseDir() + File.separator + "conf" + File.separator + BPMConfiguration.DIRECTORY_PROPERTIES));
 }
  
  /**
   * For "portal" this is <installation>/webapps/portal/WEB-INF/directory.xml.
   */
  private static File getDirectoryProperties( final String webappName)
  {
    return new File(BPMConfiguration.getBaseDir() + File.separator + WEBAPPS + File.separator + webappName + File.separator + WEB_INF + File.separator +BPMConfiguration.DIRECTORY_PROPERTIES );
  }	
	private void changePassword() throws BuildException
	{
		DirectorySession session = null;
		try
		{
			// The passport identifies the admin user within the given directory, and
			// reset-password plus the schema user and password are added as properties.
			DirectoryPassport passport = DirectoryPassport.createWithID(getDirectoryId(),getAdminUser());
			passport.putProperty("reset-password","true");
			passport.putProperty(USER,getSchemaUser());
			passport.putProperty(PASSWORD,getSchemaPassword());

			DirectoryConfiguration directoryConfiguration =
				DirectoryConfigurationResource.createDirectoryConfigurationResourceFromId(getDirectoryId()).load();
			
			// directory.xml is written and registered for this id before the session starts, using
			// the configuration as loaded. A configuration that is not a
			// DefaultDirectoryConfiguration fails this cast and ends in a BuildException.
			BPMConfiguration bpmConfiguration = new BPMConfiguration((DefaultDirectoryConfiguration)directoryConfiguration);
			bpmConfiguration.initDirXML(getDirectoryId());
			
			session = Directory.startSession(passport);

			DirHumanParticipant admin =
				DirHumanParticipant.fetch(session,session.getParticipant());

			// No old password is passed, only the new one.
			admin.changePassword(null,getNewAdminPassword());
			
			// One table, naming the participant whose password changed, with the password
			// scrambled, is shared by every preset.
			Hashtable presets = 
				BPMConfiguration.getPresetsProperties(getAdminUser(), getNewAdminPassword());	
			BPMConfiguration.setDefaultPresets(directoryConfiguration,presets);
	
			if (directoryConfiguration.isHybrid())
				BPMConfiguration.setAnonymousPreset(directoryConfiguration,presets);
			
  		// Rebuilt after the presets change, so directory.xml and the resource file are written
  		// again with the new admin name and scrambled password.
  		bpmConfiguration = new BPMConfiguration((DefaultDirectoryConfiguration)directoryConfiguration);
  		bpmConfiguration.initDirXML(getDirectoryId());
  		
  		if(isOverrideDefault())
  		{  			
  		  setDefaultDirectory(getDirectoryId());
  		}
		}
		catch (Throwable t)
		{
			// Any failure, Errors included, ends the build as a BuildException; the session is
			// still disconnected below, and a failed disconnect is ignored.
			throw new BuildException(t);
		}
		finally
		{
			try
			{
				if (session != null)
					session.disconnect();
			}
			catch (DirectoryException e) { }
		}
	}

  /**
   * Static path and preset helpers, plus one instance that writes its configuration as
   * directory.xml.
   */
  private static class BPMConfiguration
  {
      private DefaultDirectoryConfiguration directoryConfiguration;
      public static final String DIRECTORY_PROPERTIES = "directory.xml";

      public BPMConfiguration(DefaultDirectoryConfiguration dirConf)
      {
          directoryConfiguration = dirConf;
      }

      public static String getBaseDir()
      {
          return FuegoDirectories.installation();
      }

      /**
       * Working folder .configWizard in the user's home, created by mkdir when it is missing.
       */
      public static File getWizardDir()
      {
          File wizardDir = new File(System.getProperty("user.home"),".configWizard");
          if ( !wizardDir.exists() )
              wizardDir.mkdir();

          return wizardDir;
      }

      /**
       * directory.xml inside the configuration wizard's conf folder.
       */
      public static File getDirXMLFile()
      {
          File confDir = getConfDir();
          return new File(confDir, DIRECTORY_PROPERTIES);
      }

      /**
       * Creates conf and any missing parents on every call.
       */
      public static File getConfDir()
      {
          File confDir = new File(getWizardDir(),"conf");
          confDir.mkdirs();
          return confDir;
      }

      /**
       * The password is stored only in scrambled form, under participant_password.
       */
      public static Hashtable<String,String> getPresetsProperties(String admin, String password)
      {
          Hashtable<String,String> presets = new Hashtable<String,String>();
          presets.put("participant",admin);
          presets.put("participant_password",ValidationUtilities.scrambleText(password));
          return presets;
      }

      /**
       * Puts the same preset table under five preset names.
       */
      public static void setDefaultPresets(DirectoryConfiguration dirConf, Hashtable<String,String> bpmDefaultPresets)
      {
         dirConf.setPreset("xobjects",bpmDefaultPresets);
          dirConf.setPreset("engine",bpmDefaultPresets);
          dirConf.setPreset("portal-anonymous",bpmDefaultPresets);
          dirConf.setPreset("papiws-anonymous",bpmDefaultPresets);
          dirConf.setPreset("datawarehouse",bpmDefaultPresets);
      }
      public static void setAnonymousPreset(DirectoryConfiguration dirConf, Hashtable<String,String> bpmAnonymousPresets)
      {
          dirConf.setPreset("anonymous",bpmAnonymousPresets);
      }

      /**
       * Writes the working directory.xml and registers its path for the directory id. Only when
       * the installation has no conf/directory.xml yet does it seed that file, and every web
       * application copy, from the working file.
       */
      public void initDirXML(final String directoryId) throws IOException
      {
          writeDirectoryXML();
          DirectoryConfigurationManager.addPropertiesFileName(directoryId, getDirXMLFile().getPath());
          File dir_properties = new File(getBaseDir() + File.separator + "conf" + File.separator+ "directory.xml");
          if(!dir_properties.exists())
          {
            File wizard_properties= getDirXMLFile();
            FileUtils.copyFileOrDirectory(wizard_properties,dir_properties);         
            copyDirectoryProperties(wizard_properties);
          }
      }

      /**
       * Writes the configuration as UTF-8 XML to the working file, then copies that file to the
       * directory's resource file for its id.
       */
      private void writeDirectoryXML() throws IOException
      {
          File dirXML = getDirXMLFile();
          XmlWriter writer = new XmlWriter(new FileOutputStream(dirXML), "UTF-8");
          directoryConfiguration.writeXML(writer);
          writer.flush();
          writer.close();
          FileUtils.copyFileOrDirectory(dirXML, DirectoryConfigurationResource.getResourceFile(directoryConfiguration.getId()));
      }
  }
}

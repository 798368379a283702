package fuego.tools.ant.enterprise.taskdefs;

import fuego.tools.ant.base.taskdefs.FuegoBaseTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.EnumeratedAttribute;

/**
 * Ant task for exporting or importing with an FDI file. It validates its settings, then hands
 * itself to the class named by IMPL_CLASS.
 */
public class FDIExportImportTask extends FuegoBaseTask {
	private String action = null;
	private List<Category> categories = new ArrayList<Category>();
	private String charset = null;
	private File file = null;
	private boolean generatePassFile = false;
	/**
	 * haltonerror defaults to false here, unlike EngineTask, where it defaults to true.
	 */
	private boolean haltonerror = false;
	private File passOutputDir = null;
	private List<IncludeType> types = new ArrayList<IncludeType>();

	/**
	 * The name of the implementation class executed by this task.
	 */
	public final static String IMPL_CLASS = "fuego.tools.ant.enterprise.impl.FDIExportImportTaskImpl";

	/**
	 * Enumeration for generated file types.
	 * */
	public static final String VIEWS = "views";
	/**
	 * These strings are the accepted values of the include type attribute. A new constant is only
	 * accepted once it is added to Type.getValues.
	 */
	public static final String REFERRALS = "referrals";
	public static final String GROUPS = "groups";
	public static final String OUS = "ous";
	public static final String HOLIDAY_RULES = "holidayrules";
	public static final String PRESENTATIONS = "presentations";
	public static final String ROLES = "roles";
	public static final String BUSINESS_PARAMETERS = "businessparameters";
	public static final String VARIABLES = "variables";
	public static final String CALENDAR_RULES = "calendarrules";
	public static final String PARTICIPANTS = "participants";

	public static class Type extends EnumeratedAttribute {

		public String[] getValues() {
			return new String[] { VIEWS, REFERRALS, GROUPS, OUS, HOLIDAY_RULES,
					PRESENTATIONS, ROLES, BUSINESS_PARAMETERS, VARIABLES,
					CALENDAR_RULES, PARTICIPANTS };
		}
	}

	/**
	 * The two possible actions to be executed by FDIExportImportTask
	 */
	public static class Action extends EnumeratedAttribute {
		public String[] getValues() {
			return new String[] { "export", "import" };
		}
	}

	/**
	 * Sets the action (export|import)
	 * 
	 * @see Action
	 */
	public void setAction(Action action) {
		this.action = action.getValue();
	}

	public String getAction() {
		return action;
	}

	/**
	 * Sets the charset for the operation.
	 * */
	public void setCharset(String charset) {
		this.charset = charset;
	}

	public String getCharset() {
		return charset;
	}

	/**
	 * Retrieves all categories to include
	 * */
	public List<Category> getDirectoryCategoriesToInclude() {
		// This returns the live list, not a copy. It holds the top-level category elements only.
		return categories;
	}

	/**
	 * Sets the FDI file
	 * */
	public void setFile(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	/**
	 * Sets the passwords output directory
	 * */
	public void setPassOutputDir(File passwords) {
		this.passOutputDir = passwords;
	}

	public File getPassOutputDir() {
		return passOutputDir;
	}

	/**
	 * Sets if generate pass file.
	 * */
	public void setGeneratePassFile(boolean passFile) {
		this.generatePassFile = passFile;
	}

	public boolean isGeneratePassFile() {
		return generatePassFile;
	}

	/**
	 * Fails the operation if an exception happens,
	 * 
	 * @default value is false
	 */
	public void setHaltOnError(boolean haltOnError) {
		this.haltonerror = haltOnError;
	}

	public boolean getHaltOnError() {
		return haltonerror;
	}

	/**
	 * Retrieves the nested include elements
	 * */
	public List<IncludeType> getTypes() {
		return types;
	}

	/**
	 * Nested element that is used for category parameters
	 * */
	public Category createCategory() {
		// The object is added to the list before Ant sets its attributes. Ant fills in the name
		// before execute runs.
		Category toIncl = new Category();
		categories.add(toIncl);

		return toIncl;
	}

	/**
	 * Nested element that is used for include parameters
	 * */
	public IncludeType createInclude() {
		IncludeType toIncl = new IncludeType();
		types.add(toIncl);

		return toIncl;
	}

	public void execute() throws BuildException {
		checkParameters();
		Utils.executeTask(IMPL_CLASS, getClassLoader(), this);
	}

	/**
	 * Verifies if the parameters are passed correctly.
	 * 
	 * @exception BuildException
	 *                If the parameters are missing or wrong
	 */
	private void checkParameters() throws BuildException {
		if (action == null) {
			throw new BuildException("action must not be empty.");
		}

		if (file == null) {
			throw new BuildException("file must not be empty.");
		}

		// Only categories nested in an include are checked for a name. Top-level categories are
		// not checked.
		for (IncludeType incl : types) {
			if (incl.getType() == null) {
				throw new BuildException("type name not defined for include");
			}

			for (int i = 0; i < incl.getCategoriesToInclude().size(); i++) {
				Category prop = incl.getCategoriesToInclude().get(i);
				if (prop == null || prop.getName() == null
						|| prop.getName().length() == 0) {
					throw new BuildException("property name is not defined");
				}
			}
		}

		if (generatePassFile) {
			// passOutputDir may be left null even when generatePassFile is on. Only a given
			// directory that does not exist is rejected.
			if (passOutputDir != null && !passOutputDir.exists()) {
				throw new BuildException(
						"passOutputDir directory does not exist.");
			}
		}

		log(" [action   ] " + action, Project.MSG_VERBOSE);
		log(" [file     ] " + file, Project.MSG_VERBOSE);
		log(" [generatePassFile] " + generatePassFile, Project.MSG_VERBOSE);
		log(" [passOutputDir   ] " + passOutputDir, Project.MSG_VERBOSE);
	}

	/**
	 * This subclass contains all parameters needed for file property type.
	 */
	public static class Category {
		private String name = null;

		public void setName(String propName) {
			name = propName;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * This subclass contains all parameters needed for include type.
	 */
	public static class IncludeType {
		private ArrayList<Category> categories = new ArrayList<Category>();
		private String type = null;

		public ArrayList<Category> getCategoriesToInclude() {
			return categories;
		}

		public void setType(Type theType) {
			type = theType.getValue();
		}

		public String getType() {
			return type;
		}

		public Category createCategory() {
			Category category = new Category();
			categories.add(category);

			return category;
		}
	}
}

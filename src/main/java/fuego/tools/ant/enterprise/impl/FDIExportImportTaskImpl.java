package fuego.tools.ant.enterprise.impl;

import fuego.collections.lists.StringList;
import fuego.directory.DirBusinessParameter;
import fuego.directory.DirCalendarRule;
import fuego.directory.DirHolidayRule;
import fuego.directory.DirHumanParticipant;
import fuego.directory.DirObject;
import fuego.directory.DirObjectList;
import fuego.directory.DirOrganizationalGroup;
import fuego.directory.DirOrganizationalRole;
import fuego.directory.DirOrganizationalUnit;
import fuego.directory.DirPresentation;
import fuego.directory.DirProcessVariable;
import fuego.directory.DirReferral;
import fuego.directory.DirView;
import fuego.directory.DirectoryException;
import fuego.directory.DirectorySession;
import fuego.directory.util.DirectoryImportException;
import fuego.directory.util.FDIExport;
import fuego.directory.util.FDIImport;
import fuego.directory.util.FDIImport.DirBusinessParameterContainer;
import fuego.directory.util.FDIImport.DirCalendarRuleContainer;
import fuego.directory.util.FDIImport.DirHolidayRuleContainer;
import fuego.directory.util.FDIImport.DirHumanParticipantContainer;
import fuego.directory.util.FDIImport.DirObjectContainer;
import fuego.directory.util.FDIImport.DirOrganizationalGroupContainer;
import fuego.directory.util.FDIImport.DirOrganizationalRoleContainer;
import fuego.directory.util.FDIImport.DirOrganizationalUnitContainer;
import fuego.directory.util.FDIImport.DirPresentationContainer;
import fuego.directory.util.FDIImport.DirProcessVariableContainer;
import fuego.directory.util.FDIImport.DirReferralContainer;
import fuego.directory.util.FDIImport.DirViewContainer;
import fuego.lang.DefaultException;
import fuego.lang.Literals;
import fuego.tools.ant.enterprise.taskdefs.FDIExportImportTask;
import fuego.tools.ant.enterprise.taskdefs.FDIExportImportTask.Category;
import fuego.tools.ant.enterprise.taskdefs.FDIExportImportTask.IncludeType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * FDIExportImportTaskImpl contains the implementation logic of the FDIExportImportTask.
 */
public class FDIExportImportTaskImpl {
	
	/**
	 * Categories used to group process variables
	 */
	private StringList variableCategories = null;
	
	/**
	 * Categories used to group views
	 */
	private StringList viewCategories = null;
	
	/**
	 * Filled from the task's directory categories each time an export runs; stays null on import.
	 */
	private StringList directoryCategories = null;
	
	/**
	 * Created in the constructor, so it is never null; export fills it with the objects fetched
	 * for each include type.
	 */
	private DirObjectList dirObjects = null;

	/**
	 * Group, participant, role, variable and view category lists stay null unless their include
	 * type is listed, and they are passed to FDIExport as they are.
	 */
	private StringList groupCategories = null;

	private StringList participantCategories = null;

	private StringList roleCategories = null;

	private fuego.directory.DirectorySession session;

	private fuego.tools.ant.enterprise.taskdefs.FDIExportImportTask task;
	
	/**
	 * Constructor called by the execute method.
	 * 
	 * @param task Reference to the FDIExportImportTask to perform the action.
	 * @param session Reference to the directory session.
	 */
	public FDIExportImportTaskImpl(FDIExportImportTask task, DirectorySession session) {
		super();
		this.task = task;
		this.session = session;
		
		dirObjects = DirObjectList.create();		
	}
	
	/**
	 * Rejects any other task class. The directory session comes from DirectorySessionTaskImpl
	 * rather than from the task itself.
	 */
	public static void execute(Task task) throws BuildException {
		if (!(task instanceof FDIExportImportTask)) {
			throw new BuildException("not my parameter class!!");
		}

		DirectorySession session = DirectorySessionTaskImpl.getSession();
		new FDIExportImportTaskImpl((FDIExportImportTask) task, session).execute();
	}
	
	/**
	 * @return Returns the dirObjects.
	 */
	public DirObjectList getDirObjects() {
		return dirObjects;
	}
	
	/**
	 * @param directoryCategories The directoryCategories to set.
	 */
	public void setDirectoryCategories(StringList directoryCategories) {
		this.directoryCategories = directoryCategories;
	}

	/**
	 * @return Returns the directoryCategories.
	 */
	public StringList getDirectoryCategories() {
		return directoryCategories;
	}

	/**
	 * @param groupCategories The groupCategories to set.
	 */
	public void setGroupCategories(StringList groupCategories) {
		this.groupCategories = groupCategories;
	}

	/**
	 * @return Returns the groupCategories.
	 */
	public StringList getGroupCategories() {
		return groupCategories;
	}

	/**
	 * @param participantCategories The participantCategories to set.
	 */
	public void setParticipantCategories(StringList participantCategories) {
		this.participantCategories = participantCategories;
	}

	/**
	 * @return Returns the participantCategories.
	 */
	public StringList getParticipantCategories() {
		return participantCategories;
	}

	/**
	 * @param roleCategories The roleCategories to set.
	 */
	public void setRoleCategories(StringList roleCategories) {
		this.roleCategories = roleCategories;
	}

	/**
	 * @return Returns the roleCategories.
	 */
	public StringList getRoleCategories() {
		return roleCategories;
	}

	/**
	 * @return Returns the session.
	 */
	public DirectorySession getSession() {
		return session;
	}
	
	/**
	 * @return Returns the task.
	 */
	public FDIExportImportTask getTask() {
		return task;
	}
	
	/**
	 * @param variableCategories The variableCategories to set.
	 */
	public void setVariableCategories(StringList variableCategories) {
		this.variableCategories = variableCategories;
	}

	/**
	 * @return Returns the variableCategories.
	 */
	public StringList getVariableCategories() {
		return variableCategories;
	}
	
	/**
	 * @param viewCategories The viewCategories to set.
	 */
	public void setViewCategories(StringList viewCategories) {
		this.viewCategories = viewCategories;
	}

	/**
	 * @return Returns the viewCategories.
	 */
	public StringList getViewCategories() {
		return viewCategories;
	}
	
	/**
	 * @param type Type of object in the business model.
	 * @return true when type is a group and false when not.
	 */
	private static boolean isGroup(String type) {
		// The type checks are exact, case-sensitive matches, so "Groups" is not treated as a group
		// type.
		return "groups".equals(type);
	}
	
	/**
	 * @param type Type of object in the business model.
	 * @return true when type is a participant and false when not.
	 */
	private static boolean isParticipant(String type) {
		return "participants".equals(type);
	}
	
	/**
	 * @param type Type of object in the business model.
	 * @return true when type is a role and false when not.
	 */
	private static boolean isRole(String type) {
		return "roles".equals(type);
	}
	
	/**
	 * @param type Type of object in the business model.
	 * @return true when type is a variable and false when not.
	 */
	private static boolean isVariable(String type) {
		return "variables".equals(type);
	}
	
	/**
	 * @param type Type of object in the business model.
	 * @return true when type is a view and false when not.
	 */
	private static boolean isView(String type) {
		return "views".equals(type);
	}
	
	/**
	 * Converts a List of FDIExportImportTask.Category into a StringList.
	 * 
	 * @param l List of FDIExportImportTask.Category.
	 * @return StringList containing all elements of the List.
	 */
	private static StringList categoriesAsStringList(List<Category> l) {
		// An empty category list gives an empty StringList rather than null.
		StringList sl = StringList.create();
		
		for (Category c : l) {
			sl.add(c.getName());
		}
		
		return sl;
	}

	/**
	 * Filters the list of DirObjects on type.
	 * 
	 * @param dirObjects List of DirObjects.
	 * @param type The container class to select on.
	 * @return Filtered List containing only elements of the given type.
	 */
	private static List<DirObjectContainer> filterDirObjects(List<DirObjectContainer> dirObjects, Class type) {
		List<DirObjectContainer> r = new ArrayList<DirObjectContainer>();
		
		for (DirObjectContainer doc : dirObjects) {
			// Compares exact class names, so only the named container class matches, and
			// subclasses do not (unlike instanceof).
			if (doc.getClass().getName().equals(type.getName())) {
				r.add(doc);
			}
		}
		
		return r;
	}
	
	/**
	 * Filters the list of DirObjects.
	 * 
	 * @param dirObjects List of DirObjects.
	 * @param type The type of the DirObject.
	 * @return Filtered List containing only elements of the given type.
	 */
	private static List<DirObjectContainer> filterDirObjectsForType(List<DirObjectContainer> dirObjects, 
				String type) {
		// The type names here must match those in fetchDirObjectForType. With assertions off, an
		// unknown type returns an empty list instead of failing.
		assert (type != null) : "type cannot be null";
		
		List<DirObjectContainer> r = new ArrayList<DirObjectContainer>();
		
		if (type.equals("views")) {
			r = filterDirObjects(dirObjects, DirViewContainer.class);
		} else if (type.equals("referrals")) {
			r = filterDirObjects(dirObjects, DirReferralContainer.class);
		} else if (type.equals("groups")) {
			r = filterDirObjects(dirObjects, DirOrganizationalGroupContainer.class);
		} else if (type.equals("ous")) {
			r = filterDirObjects(dirObjects, DirOrganizationalUnitContainer.class);
		} else if (type.equals("holidayrules")) {
			r = filterDirObjects(dirObjects, DirHolidayRuleContainer.class);
		} else if (type.equals("presentations")) {
			r = filterDirObjects(dirObjects, DirPresentationContainer.class);
		} else if (type.equals("roles")) {
			r = filterDirObjects(dirObjects, DirOrganizationalRoleContainer.class);
		} else if (type.equals("businessparameters")) {
			r = filterDirObjects(dirObjects, DirBusinessParameterContainer.class);
		} else if (type.equals("variables")) {
			r = filterDirObjects(dirObjects, DirProcessVariableContainer.class);
		} else if (type.equals("calendarrules")) {
			r = filterDirObjects(dirObjects, DirCalendarRuleContainer.class);
		} else if (type.equals("participants")) {
			r = filterDirObjects(dirObjects, DirHumanParticipantContainer.class);
		} else {
			assert false : "Unknown dir object type [" + type + "]";
		}
		
		return r;
	}
	
	/**
	 * Run the FDIExport to export the different object types to a XML file.
	 * 
	 * @throws DirectoryException
	 * @throws IOException
	 */
	private void doExport() throws DirectoryException, IOException {
		// This must run before FDIExport is built, because it sets the category lists the
		// constructor receives.
		prepareObjectsForExport();
	
		FDIExport fdiExport = new FDIExport(getTask().getFile().getAbsolutePath(), getSession(),
				getParticipantCategories(), getRoleCategories(), getGroupCategories( ),
				getDirectoryCategories(),getVariableCategories(),getViewCategories());
		
		fdiExport.add(getDirObjects());
		String enc = getTask().getCharset();
		
		// When the task gives no charset, Literals.DEFAULT_ENCODING is used.
		if (enc == null) {
			enc = Literals.DEFAULT_ENCODING;
		}
		
		fdiExport.setCharset(enc);
		
		// printXML returns how many objects it wrote. Both that count and the fetched count are
		// logged at verbose level, so any difference shows there.
		int objectsExported = fdiExport.printXML(); 
		
		getTask().log("#objects in directory = " + getDirObjects().size(), Project.MSG_VERBOSE);
		getTask().log("#exported objects = " + objectsExported, Project.MSG_VERBOSE);
	}
	
	/**
	 * Run the FDIImport to import the different object types into the directory.
	 * 
	 * @throws DirectoryException 
	 */
	private void doImport() throws DirectoryException {
		FDIImport fdiImport = new FDIImport(getSession(), getTask().getFile().getAbsolutePath(), 
				getTask().isGeneratePassFile());
		
		// The pass file output directory is optional; without it, FDIImport keeps its own setting.
		if (getTask().getPassOutputDir() != null) {
			fdiImport.setPassFileOutputDir(getTask().getPassOutputDir().getAbsolutePath());;
		}
		
		List<DirObjectContainer> objects = prepareObjectsForImport(fdiImport);
		
		fdiImport.putDirObjects(objects);
	}
	
	/**
	 * Execute the (separate) tasks for export or import.
	 * 
	 * @throws BuildException
	 */
	private void execute() throws BuildException {
		try {
			// The action is compared ignoring case. Any value other than export or import does
			// nothing and reports no error.
			if (getTask().getAction().equalsIgnoreCase("export")) {
				doExport();
			} else if (getTask().getAction().equalsIgnoreCase("import")) {
				doImport();
			}
		} catch (Throwable t) {
			if (getTask().getHaltOnError()) {
				throw new BuildException(t);
			}
			
			getTask().log(DefaultException.getStackTrace(t));
		}
	}
	
	/**
	 * Fetch the objects from the directory.
	 * 
	 * @param type Type of the objects we are looking for.
	 * @return The objects that are found in the directory.
	 * @throws DirectoryException
	 */
	private DirObjectList fetchDirObjectForType(String type) throws DirectoryException {
		assert (type != null) : "type cannot be null";
		
		DirObject[] r;
		
		if (type.equals("views")) {
			r = DirView.fetchAll(getSession());
		} else if (type.equals("referrals")) {
			r = DirReferral.fetchAll(getSession());
		} else if (type.equals("groups")) {
			r = DirOrganizationalGroup.fetchAll(getSession());
		} else if (type.equals("ous")) {
			r = DirOrganizationalUnit.fetchAll(getSession());
		} else if (type.equals("holidayrules")) {
			r = DirHolidayRule.fetchAll(getSession());
		} else if (type.equals("presentations")) {
			r = DirPresentation.fetchAll(getSession());
		} else if (type.equals("roles")) {
			r = DirOrganizationalRole.fetchAll(getSession());
		} else if (type.equals("businessparameters")) {
			r = DirBusinessParameter.fetchAll(getSession());
		} else if (type.equals("variables")) {
			r = DirProcessVariable.fetchAll(getSession());
		} else if (type.equals("calendarrules")) {
			r = DirCalendarRule.fetchAll(getSession());
		} else if (type.equals("participants")) {
			// Participants are the only type fetched with extra arguments.
			r = DirHumanParticipant.fetchAll(getSession(), 0, false);
		} else {
			// Unlike filterDirObjectsForType, an unknown type always fails here, even with
			// assertions disabled.
			throw new IllegalArgumentException(type);
		}
		
		return DirObjectList.create(r);
	}
	
	/**
	 * Prepare objects for export by converting Ant object into StringLists and fetching objects from
	 * the directory.
	 * 
	 * @throws DirectoryException
	 */
	private void prepareObjectsForExport() throws DirectoryException {
		StringList l = categoriesAsStringList(getTask().getDirectoryCategoriesToInclude());
		setDirectoryCategories(l);
		
		// Types are handled in task order. A type listed twice is fetched twice, its objects are
		// added twice, and its later category list replaces the earlier one.
		for (int i = 0; i < getTask().getTypes().size(); i++) {
			IncludeType t = getTask().getTypes().get(i);
			String type = t.getType();
			
			// Referrals, OUs, holiday rules, presentations, business parameters and calendar rules
			// have no category list.
			getDirObjects().addAll(fetchDirObjectForType(type));
			
			if (isParticipant(type)) {
				l = categoriesAsStringList(t.getCategoriesToInclude());
				setParticipantCategories(l);
			} else if (isRole(type)) {
				l = categoriesAsStringList(t.getCategoriesToInclude());
				setRoleCategories(l);
			} else if (isGroup(type)) {
				l = categoriesAsStringList(t.getCategoriesToInclude());
				setGroupCategories(l);
			} else if (isVariable(type)) {
				l = categoriesAsStringList(t.getCategoriesToInclude());
				setVariableCategories(l);
			} else if (isView(type)) {
				l = categoriesAsStringList(t.getCategoriesToInclude());
				setViewCategories(l);
			}
		}
	}
	
	/**
	 * Prepare objects for import by filtering on file contents.
	 * 
	 * @param fdiImport
	 * @return All directory objects to import.
	 * @throws DirectoryImportException
	 */
	private List<DirObjectContainer> prepareObjectsForImport(FDIImport fdiImport) throws DirectoryImportException {
		// The whole file is read first, then only the listed types are kept. The result follows
		// task type order rather than file order.
		List<DirObjectContainer> orgObjects = fdiImport.getDirObjectsFromFile();
		List<DirObjectContainer> objects = new ArrayList<DirObjectContainer>();
		
		for (int i = 0; i < getTask().getTypes().size(); i++) {
			IncludeType t = getTask().getTypes().get(i);
			String type = t.getType();
			List<DirObjectContainer> l = filterDirObjectsForType(orgObjects, type);
			
			objects.addAll(l);
		}
		
		return objects;
	}
}

/*
 * Static helpers shared by the Ant tasks. executeTask and initLog reach implementation classes
 * reflectively through a caller-supplied class loader and turn reflective failures into
 * BuildExceptions. The other methods work on project data types, references and property
 * expansion.
 */
package fuego.tools.ant.enterprise.taskdefs;

import fuego.util.ExceptionFormatter;

import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.PropertyHelper;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.Reference;

public class Utils {

	/**
	 * Gets the name of the datatype mapping associated to a class
	 * 
	 * @param project
	 * @param dataTypeClass
	 */
	public static final String getNameForDataType(Project project, Class dataTypeClass) {
		// Compares each data type definition's class by identity with dataTypeClass and returns
		// the first matching name, or null when none matches.
		for (Map.Entry entry : (Set<Map.Entry>)(Set)project.getDataTypeDefinitions().entrySet()) {
			if (entry.getValue() == dataTypeClass) {
				return (String)entry.getKey();
			}
		}
		return null;
	}
	
	public static final void executeTask(String className, ClassLoader classLoader, Task task) throws BuildException {
		executeTask(className, classLoader, task, "execute");
    }
	
	/**
	 * Loads and initializes className through classLoader and invokes its public static
	 * methodName(Task) with the task. Exceptions thrown inside that method go to
	 * catchInvocationTargetException; a missing class or method, or an inaccessible one, is logged
	 * at verbose level and wrapped in a BuildException.
	 */
	public static final void executeTask(String className, ClassLoader classLoader, Task task, String methodName) throws BuildException {
        if (classLoader==null) {
            throw new BuildException("classloader not defined!");
        }
        try {
            Class.forName(className, true, classLoader).getMethod(methodName,
                    new Class[] {Task.class}).invoke(null, new Object[] {task});
        } catch (InvocationTargetException e) {
            catchInvocationTargetException(e, task);
        } catch (ClassNotFoundException e) {
            throwBuildException(e, task);
        } catch (IllegalAccessException e) {
            throwBuildException(e, task);
        } catch (NoSuchMethodException e) {
            throwBuildException(e, task);
        }
    }
	
    public static final void initLog(ClassLoader classLoader, Task task) throws BuildException {
        if (classLoader==null) {
            throw new BuildException("classloader not defined!");
        }
        try {
	        // Calls initAntLog on the implementation-side Utils with the project's property map,
	        // with the same error handling as executeTask.
	        Class.forName("fuego.tools.ant.enterprise.impl.Utils", true, classLoader).getMethod("initAntLog",
	                new Class[] {Map.class}).invoke(null, new Object[] {task.getProject().getProperties()});
	    } catch (InvocationTargetException e) {
             catchInvocationTargetException(e, task);
        } catch (ClassNotFoundException e) {
             throwBuildException(e, task);
        } catch (IllegalAccessException e) {
             throwBuildException(e, task);
        } catch (NoSuchMethodException e) {
             throwBuildException(e, task);
        }
    }
	
	/**
	 * Replace vars
	 * 
	 * @param properties
	 */
	public static final void replaceVars(Project project, Properties properties) {
		Enumeration propertyNames = properties.propertyNames();
		String key = null;
		while (propertyNames.hasMoreElements()) {
			key = (String)propertyNames.nextElement();
			// Each value is rewritten in place with its property references expanded against the
			// project's properties.
			properties.setProperty(key, PropertyHelper.getPropertyHelper(project).replaceProperties(null, properties.getProperty(key), project.getProperties()));
		}
	}
	
	/**
	 * Verifies that a reference is of an specific class
	 * 
	 * @param project the project
	 * @param ref its a reference to verifies
	 * @return the verification result
	 */
	public static final Object verifyReference(Project project, Reference ref, Class expectedClass) {
		Object o = ref.getReferencedObject(project);
        // The class must match exactly, so an instance of a subclass of expectedClass is rejected
        // too. The message uses the name from getNameForDataType, which is null when the class has
        // no mapping.
        if (!o.getClass().equals(expectedClass)) {
            String nameForDataType = getNameForDataType(project, expectedClass);
            throw new BuildException("The reference should be of '" + nameForDataType + "' type");
        }
        return o;
	}
	
	private static void catchInvocationTargetException(InvocationTargetException e, Task task) {
		// A BuildException from the invoked method propagates unchanged, keeping its message.
		// Other causes are logged at verbose level and wrapped, and a missing cause wraps the
		// reflective exception itself.
		if (e.getTargetException() == null) {
			throw new BuildException(e);
		} else if (e.getTargetException() instanceof BuildException) {
            throw (BuildException)e.getTargetException();
		} else {
			task.log(ExceptionFormatter.fullTechLevel(e), Project.MSG_VERBOSE);
			throw new BuildException(e.getTargetException());
		}
	}
	
	private static void throwBuildException(Throwable e, Task task) {
		task.log(ExceptionFormatter.fullTechLevel(e), Project.MSG_VERBOSE);
		throw new BuildException(e);
	}
	
	
}

package fuego.tools.ant.enterprise.taskdefs.wemigration;

import fuego.connector.ConnectorTransaction;
import fuego.connector.JDBCHelper;
import fuego.jdbc.DatabaseManager;
import fuego.papi.impl.InstanceInfoImpl;
import fuego.server.persistence.PersistenceManager;
import fuego.transaction.DatabaseException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.apache.tools.ant.Task;

/**
 * Utilities used for simplifying SQL transactions performed in the Migration Tool.
 */
public class SqlUtils
{

    /**
     * <code>InstanceNotFoundException</code>
     */
    public static class InstanceNotFoundException extends Exception
    {
		/**
		 * Kept apart from the message so callers can log the instance key without parsing text.
		 */
		private String instanceStringId;

		public InstanceNotFoundException(String message, String instanceStringId)
        {
            super(message);
            this.instanceStringId = instanceStringId;
        }

		public String getInstanceStringId()
		{
			return this.instanceStringId;
		}

    }
    
    
    /*
     * ===============
     * Content methods
     * ===============
     */

      
    /**
     * Retrieve the next IN for an attachment for the given instance.
     *  
     * @param task
     * @param dbManager
     * @param connection
     * @param processIn
     * @param instanceIn
     * @param threadIn
     * @throws InstanceNotFoundException if the specified instance does not exist in the DB    
     * @throws DatabaseException
     */
    public static int getNextAttachmentIn(Task task, DatabaseManager dbManager, Connection connection, int processIn, int instanceIn, int threadIn) 
        throws Exception
    {

        // Returns the counter value before the increment and stores value + 1. For example,
        // NATTACHMENTS 3 gives IN 3 and leaves 4. The row is read FOR UPDATE, so the read and the
        // update happen under one row lock inside the caller's transaction. Nothing is committed
        // here.
        PreparedStatement ps = null;
        PreparedStatement updatePS = null;
        // Tracks whichever statement was prepared last, so a DatabaseException names the statement
        // that failed.
        PreparedStatement currentStatement = null;
        ResultSet rs = null;
        int attachmentIn = -1;

        try
        {
            // NO WAIT is appended only when the database manager reports support for it.
            String query = 
                "SELECT NATTACHMENTS FROM PPROCINSTANCE WHERE PROCESSID = ? " +
                        "AND INSTID = ? AND THREADID = ? FOR UPDATE " +
                            (dbManager.supportsLockNoWait()?" NO WAIT":"");
                            
            String updateQuery = 
                "UPDATE PPROCINSTANCE SET NATTACHMENTS = ? " +
                " WHERE PROCESSID = ? AND INSTID = ? AND THREADID = ?";

            ps = connection.prepareStatement(query);
            currentStatement = ps;
             
            ps.setInt(1, processIn);
            ps.setInt(2, instanceIn);
            ps.setInt(3, threadIn);

            rs = ps.executeQuery();
            // No row means the instance is absent. The update has not run yet, so the counter is
            // untouched.
            if (!rs.next()) {
                final String instanceStringId = "[processIn=" + processIn + ", instanceIn=" + instanceIn + ", threadIn=" + threadIn + "]" ;
                throw new InstanceNotFoundException("Instance not found! " + instanceStringId, instanceStringId);
            }
            attachmentIn = rs.getInt(1);

            updatePS = connection.prepareStatement(updateQuery);
            currentStatement = updatePS;
            
            updatePS.setInt(1, attachmentIn + 1);
            updatePS.setInt(2, processIn);
            updatePS.setInt(3, instanceIn);
            updatePS.setInt(4, threadIn);
             
            int updated = updatePS.executeUpdate();
             
            // Exactly one row must change, since the select just found and locked it.
            if (updated != 1) {
                throw new RuntimeException("Inconsistency updating PPROCINSTANCE attachment counter for instance (" +
                    processIn + "," + instanceIn  + "," + threadIn + ")"); 
            }
        } catch (SQLException sqle) {
                 // SQL errors are rethrown as DatabaseException, with the original as the cause.
                 throw (DatabaseException) new DatabaseException(currentStatement).initCause(sqle);
        } finally {
            // Close errors are only logged, so they cannot replace the exception or the return
            // value of the statements above.
            if (null != rs) {
                try {
                    rs.close();
                } catch (SQLException sqle) {
                    task.log(sqle.toString());
                }
            }
            if (null != ps) {
                try {
                    ps.close();
                } catch (SQLException sqle) {
                    task.log(sqle.toString());
                }
            }
            if (null != updatePS) {
                try {
                    updatePS.close();
                } catch (SQLException sqle) {
                    task.log(sqle.toString());
                }
            }
        }

        return attachmentIn;
    }

    /**
     * Checks if a matching attachment record already exists in the Engine DB.
     * Note that we check: process/instance IN and external Id.
     * This check is performed to avoid migrating an attachment twice
     * (thus re-creating the attachment).
     * 
     *  
     * @param task
     * @param conn
     * @param processIn
     * @param instanceIn
     * @param attExternalId
     * @return
     * @throws Exception
     * @throws DatabaseException
     */
    public static boolean existsMatchingAttachment(Task task, Connection conn, int processIn, int instanceIn, String attExternalId) 
        throws Exception
    {

        // Any row with the same process IN, instance IN and external id counts as a match; the
        // thread is not compared.
        PreparedStatement ps = null;
        ResultSet rs = null;
        boolean exists = false;

        try
        {
            String query = 
                "SELECT ATTACHMENTID FROM PATTACHMENT WHERE PROCESSID = ? " +
                        "AND INSTID = ? AND EXTERNALID = ? ";

            ps = conn.prepareStatement(query);
             
            ps.setInt(1, processIn);
            ps.setInt(2, instanceIn);
            ps.setString(3, attExternalId);
            
            rs = ps.executeQuery();           
            if (rs.next())
            {
                exists = true;
            }                           
        } catch (SQLException e) {
                 throw (DatabaseException) new DatabaseException(ps).initCause(e);
        } finally {
            if (null != rs) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    task.log(e.toString());
                }
            }
            if (null != ps) {
                try {
                    ps.close();
                } catch (SQLException e) {
                    task.log(e.toString());
                }
            }
        }
        
        return exists;
    }

    /*
     * ========================
     * Methods for the builders
     * ========================
     */

    /**
     * Methods related to a builder object that may build a persistent object from a query
     * to the database.
     * <p>
     * {@link SqlUtils#executeQuery} simply executes the query and passes the result set
     * to {@link #buildObject(ResultSet)}.
     */
    public interface PersistentObjectBuilder<T>
    {
        /**
         * The query that executeQuery runs when no explicit query is passed.
         */
        public String getSqlQuery();

        /**
         * Build an object from the given <code>ResultSet</code>.
         * The builder is responsible for moving through the <code>ResultSet</code>
         * (i.e. calling <code>ResultSet.next()</code>).  
         * @param rs
         * @return the built object
         * @throws SQLException
         */
        public T buildObject(ResultSet rs) throws SQLException;

        /**
         * Retrieves the last attempt built object. May return {@code null}.
         * @return
         */
        public T getLastBuiltObject();
        
        /**
         * Base class for lists of persistent objects.
         */
        static interface PersistentListBuilder<T> extends PersistentObjectBuilder<List<T>>{}
         
        /**
         * A simple SQL inspector that dumps every row that comes
         * across it into a single string.
         */
        public class SQLInspector implements PersistentListBuilder<String>
        {
            private String sqlQuery;
            private StringBuffer buffer = null;
            public void setSqlQuery(String sqlQuery)
            {
                this.sqlQuery = sqlQuery;
            }

            public String getSqlQuery()
            {
                return this.sqlQuery;
            }
            
            @SuppressWarnings("unchecked")
            public List<String> buildObject(ResultSet rs) throws SQLException
            {
                // The buffer is rebuilt on each call, so getLastBuiltObject reflects only the
                // latest result. Each row becomes one bracketed line with a comma after every
                // column; for example, columns 7 and x give "[7,x,]".
                buffer = new StringBuffer();
                while (rs.next())
                {
                    buffer.append("[");
                    ResultSetMetaData metaData = rs.getMetaData();
                    int numCols = metaData.getColumnCount();
                    for(int i = 1; i <= numCols; i++)
                    {
                        buffer.append(rs.getString(i)).append(",");
                    }
                    buffer.append("]").append("\n");
                }
                // The whole dump is a single list element, not one element per row.
                return Arrays.asList(buffer.toString());
            }
            
            @SuppressWarnings("unchecked")
            public List<String> getLastBuiltObject()
            {
                return Arrays.asList(buffer.toString());
            }
            
        }
    }

    /**
     * Execute the builder's query and let the builder treat the result.
     * @param task
     * @param connectorConfigurationName connector configuration to get the connection from
     * @param builder
     * @throws DatabaseException
     * @throws Exception
     */
    static void executeQuery(Task task, String connectorConfigurationName, PersistentObjectBuilder builder) throws Exception
    {
        // Runs the builder's own query.
        executeQuery(task, connectorConfigurationName, builder, builder.getSqlQuery());
    }

    static void executeQuery(Task task, String connectorConfigurationName, PersistentObjectBuilder builder, String query) throws Exception
    {
        boolean bCommit = false;
        ConnectorTransaction tx = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        
        try
        {
            tx = ConnectorTransaction.start();
            pst = JDBCHelper.getConnection(connectorConfigurationName).prepareStatement(query);
            rs = pst.executeQuery();
            // The return value is dropped; callers read the result through getLastBuiltObject.
            // Commit comes only after buildObject finishes, so a builder failure rolls back.
            builder.buildObject(rs);   
            tx.commit();
            bCommit = true;            
        }
        finally
        {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException sqle) {
                       task.log(sqle.toString());
                }
            }
            
            if (pst != null)
            {
                try
                {
                    pst.close();
                }
                catch (SQLException sqle)
                {
                    task.log(sqle.toString());
                }
            }
            
            // Rollback runs only when commit was not reached. A rollback failure is logged, so the
            // original exception keeps propagating.
            if (!bCommit)
            {
                if (tx != null)
                {
                    try
                    {
                        tx.rollback();
                    }
                    catch (Exception err)
                    {
                        task.log(err.toString());
                    }
                }
            }
        }        
    }

    /**
     * Methods related to a custom persistence task 
     * (task that runs on a JDBC connection).
     * @see #executePersistenceTask(Task, String, PersistenceTask)
     */
    public interface PersistenceTask<T>
    {
        /**
         * Execute a task on the given connection.
         * @param conn connection
         * @throws DatabaseException
         * @throws Exception
         */
        public T executeTask(Connection conn) throws Exception;
        
        /**
         * Retrieves the instances of a process.
         *
         */
        public class InstanceRetriever implements PersistenceTask<List<InstanceInfoImpl>>
        {
            
            private int processIn; 
            public InstanceRetriever(int processIn)
            {
                this.processIn = processIn;
            }
            
            /**
             * Reads every instance of the process given at construction, on the caller's
             * connection.
             */
            public List<InstanceInfoImpl> executeTask(Connection conn) throws Exception
            {
                return PersistenceManager.getFactory().createProcessInstancePersMgr().getInstances(conn, processIn);
            }
        }

    }
    
    /**
     * Execute a persistence task within a transaction.
     * @param task
     * @param connectorConfigurationName connector configuration to get the connection from
     * @param wf the task to execute
     * @throws DatabaseException
     * @throws Exception 
     */
    static <T> T executePersistenceTask(Task task, String connectorConfigurationName, PersistenceTask<T> wf) throws Exception
    {
        // The task's result is returned only after a successful commit. Any exception from the
        // task or the commit triggers a rollback and then propagates.
        boolean bCommit = false;
        ConnectorTransaction tx = null;
        Connection conn = null;
        T result = null;
        
        try
        {
            tx = ConnectorTransaction.start();
            conn = JDBCHelper.getConnection(connectorConfigurationName);
            result = wf.executeTask(conn);
            tx.commit();
            bCommit = true;            
        }
        finally
        {
            // Rollback runs only when commit was not reached. A rollback failure is logged, so the
            // original exception keeps propagating.
            if (!bCommit)
            {
                if (tx != null)
                {
                    try
                    {
                        tx.rollback();
                    }
                    catch (Exception err)
                    {
                        task.log(err.toString());
                    }
                }
            }
        }
        return result;
    }

}

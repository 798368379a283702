/*
 * Copies participant password hashes between the fuego_participant table and a text file over a
 * plain JDBC connection built from the task's driver, URL and credentials. On export, execute runs
 * getSelectPasswords and passes each row through getPassword to writeLine, producing one
 * "id:Base64" line per participant. On import, getParticipantPasswords parses the whole file into
 * ParticipantPassword entries, and each entry is bound with setPassword into the getUpdatePassword
 * statement. Each import row gets its own commit or rollback, so one bad row does not undo earlier
 * ones.
 */
package fuego.tools.ant.enterprise.impl;

import fuego.io.StreamUtils;
import fuego.tools.ant.enterprise.taskdefs.JDBCPasswordMigrationTask;
import fuego.util.Base64;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Implementation class for the JDBCPasswordMigrationTask class.
 * Exports the participant passwords from the directory database to a file, or imports them
 * from such a file back into the directory database.
 */
public class JDBCPasswordMigrationImpl {
	
	/**
	 * Holds one parsed file line: the participant id and the Base64-decoded hash bytes, ready to
	 * bind into the update.
	 */
	private static class ParticipantPassword
	{
		private byte[] hashedPassword;
		private String id;
		
		public ParticipantPassword(String id, byte[] hashedPassword)
		{
			this.id = id;
			this.hashedPassword = hashedPassword;
		}
	}
	
	/**
	 * Separates id from encoded password; ids must not contain it, because reading splits each
	 * line on it.
	 */
	private static final String DELIM = ":";
	
	private static final String ENCODING = "UTF8";
	
	private JDBCPasswordMigrationTask task;
		
    public JDBCPasswordMigrationImpl(JDBCPasswordMigrationTask t) {
        this.task = t;
    }
    
    public static void execute(Task t) throws BuildException {
        if (!(t instanceof JDBCPasswordMigrationTask)) {
            throw new BuildException("not my parameter class!!");
        }
		
        new JDBCPasswordMigrationImpl((JDBCPasswordMigrationTask)t).execute();
    }
    
    public void execute() throws BuildException {
		BufferedWriter writer = null;
		Connection conn = null;
        
        try {
            // Loads the driver class by name so DriverManager can resolve the URL.
            Class.forName(task.getDriverName());

            conn = DriverManager.getConnection(task.getUrl(), 
                    task.getUser(), task.getPassword());
            
            File file = task.getFile();
            
            if (task.getAction().equalsIgnoreCase("export")) {
				// Export only reads, so each statement can commit on its own.
				conn.setAutoCommit(true);
				writer = new BufferedWriter(new FileWriter(file));
				
				PreparedStatement stmt = null;
				ResultSet set = null;
				
				try {					
					// The whole statement is upper-cased, schema prefix included, so a schema
					// given as "dbo" is sent as "DBO".
					stmt = conn.prepareStatement(getSelectPasswords().toUpperCase());
					set = stmt.executeQuery();
					
					while (set.next()) {
						// Column 1 is fuego_id and column 2 is fuego_password, in the order
						// getSelectPasswords selects them.
						writeLine(writer, set.getString(1), getPassword(set, 2));
					}
				} finally {
					if (set != null) {
						try {
							set.close();
						} catch (SQLException e) { }
					}
					
					if (stmt != null) {
						try {
							stmt.close();
						} catch (SQLException e) { }
					}
				}
            } else if (task.getAction().equalsIgnoreCase("import")) {
                // Manual commit lets each row's update be kept or discarded according to how many
                // rows it touched.
                conn.setAutoCommit(false);
                
				PreparedStatement stmt = null;
				
				try {
					stmt = conn.prepareStatement(getUpdatePassword().toUpperCase());
					
					// The file is parsed completely first, so a malformed line stops the task
					// before any update is run.
					Iterator iterator = getParticipantPasswords(file);
					
					while(iterator.hasNext())
					{
						ParticipantPassword participantPassword = (ParticipantPassword) iterator.next();
						
						setPassword(stmt, 1, participantPassword.hashedPassword);
						stmt.setString(2, participantPassword.id);
						
						int updated = stmt.executeUpdate();
						
						// Parameters are reset so the next row starts from empty bindings.
						stmt.clearParameters();
						
						// Rows already committed stay; for example, if an id matches 2 rows, only
						// that update is rolled back, a message is printed, and the loop moves to
						// the next entry.
						if (updated > 1) {
							conn.rollback();
							System.out.println("Skipping participant [" + participantPassword.id + "], " +
									"updated records [" + updated + "]");
						} else if (updated == 0) {
							conn.rollback();
							System.out.println("participant [" + participantPassword.id + "] not found");
						} else {							
							conn.commit();
						}
					}
				} finally {
					if (stmt != null) {
						try {
							stmt.close();
						} catch (SQLException e) { }
					}
				}
            }
        } catch (Exception e) {
			throw new BuildException(e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) { }
			}
			
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) { }
			}
        }
    }

	/**
	 * Retrieve password from resultset.
	 * 
	 * @param rs
	 * @param idx
	 * @return Null or password.
	 * @throws SQLException
	 * @throws IOException
	 */
	private static byte[] getPassword(ResultSet rs, int idx) throws SQLException, IOException {
		// wasNull is only meaningful after a get call, so the stream is read first; a SQL NULL
		// gives null, which writeLine turns into an empty password.
		InputStream in = rs.getBinaryStream(idx);
		
		if (rs.wasNull()) {
			return null;
		} else if (in == null) {
			return null;
		} else {
			return StreamUtils.readBytes(in);
		}
	}
	
    /**
     * Retrieve the passwords from the password file. Password file contains the following:
     * userId:password (password is Base64 encoded)
     * 
     * @param file
     * @return
     * @throws IOException
     */
	private Iterator getParticipantPasswords(File file) throws IOException {
		int nrLine = 0;
		
		List r = new ArrayList();
		BufferedReader reader = null;
		
		try {
			reader = new BufferedReader(new FileReader(file));
			String line = null;
			
			while ((line = reader.readLine()) != null) {
				// Counts from 1 so error messages name the file line.
				nrLine++;
				
				// The tokenizer collapses runs of delimiters and skips empty tokens, so a blank
				// line fails the first check and text after a second delimiter is ignored.
				StringTokenizer strTok = new StringTokenizer(line, DELIM);
				
				if (!strTok.hasMoreTokens()) {
					throw new BuildException("Invalid password format at line " + nrLine);
				}
				
				String id = strTok.nextToken();
				
				if (!strTok.hasMoreTokens()) {
					throw new BuildException("Invalid password format at line " + nrLine);
				}
				
				String psw = strTok.nextToken();
				byte[] passwordBytes = psw.getBytes(ENCODING);
				// Turns the Base64 text back into the raw hash bytes that export read from the
				// column.
				byte[] hashedPasswordBytes = Base64.decode(passwordBytes);				
				
				r.add(new ParticipantPassword(id, hashedPasswordBytes));
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) { }
			}
		}
		
		return r.iterator();
	}
    
	/**
	 * Set password on statement.
	 * 
	 * @param stmt
	 * @param idx
	 * @param password
	 * @throws SQLException
	 */
	private void setPassword(PreparedStatement stmt, int idx, byte[] password) throws SQLException {
		if (password == null) {
			// A null hash is stored as SQL NULL typed as LONGVARBINARY.
			stmt.setNull(idx, Types.LONGVARBINARY);
		} else {
			InputStream in = new ByteArrayInputStream(password);
        
			// The stream is bound with its exact length, which drivers need to know how many bytes
			// to read.
			stmt.setBinaryStream(idx, in, password.length);
		}
	}
	
	/**
	 * SQL statement used to retrieve the passwords.
	 * 
	 * @return Statement.
	 */
	private String getSelectPasswords() {
	    String tmp;
	    String schema;
	    String prefix;
	    
	    schema = task.getSchema();
	    tmp = "select fuego_id, fuego_password from ";
	    // With no schema the bare table name is used; with schema "dbo" the result is
	    // "dbo.fuego_participant".
	    prefix = (schema != null) ? schema + "." : "";
	    tmp = tmp + prefix + "fuego_participant";

	    return tmp;
	}
	
	/**
	 * SQL statement used to update the passwords.
	 * 
	 * @return Statement.
	 */
	private String getUpdatePassword() {
	    StringBuffer tmp;
	    String schema;
	    String prefix;

	    tmp = new StringBuffer();

	    schema = task.getSchema();
	    tmp.append("update ");
	    prefix = (schema != null) ? schema + "." : "";
	    tmp.append(prefix).append("fuego_participant");
	    tmp.append(" set fuego_password = ?");
	    tmp.append(" where fuego_id = ?");
	    
	    return tmp.toString();
	}
	
	/**
	 * Write password line.
	 * 
	 * @param writer
	 * @param id
	 * @param password
	 * @throws IOException
	 */
	private void writeLine(BufferedWriter writer, String id, byte[] password) throws IOException {
		StringBuffer buf = new StringBuffer(id);
		
		buf.append(DELIM);
		
		// A participant without a password is written as "id:", with nothing after the delimiter.
		byte[] es = (password == null) ? new byte[0] : Base64.encodeAsByteArray(password);
		String e = new String(es, ENCODING);
		
		buf.append(e);
		writer.write(buf.toString());
		writer.newLine();
		// Flushing after each line keeps already written lines in the file even if a later row
		// fails.
		writer.flush();
	}
}

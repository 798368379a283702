package fuego.tools.ant.enterprise;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * A test's folder with a directory configuration file, directory.xml, whose HSQLDB database lies
 * in the folder; admin "admin" with password "secret", and a preset "engine" for that admin.
 */
public class TestDirectory {

    public final File root;
    public final String url;

    public TestDirectory(File root) throws Exception {
        this.root = root;
        this.url = "jdbc:hsqldb:file:" + new File(root, "db/directory").getAbsolutePath();
        write("directory.xml", "<directory id='default' type='jdbc' hybrid='false'>"
            + "<admin participant='admin' password='secret'/>"
            + "<connection><property name='url' value='" + url + "'/>"
            + "<property name='user' value='SA'/><property name='password' value=''/></connection>"
            + "<preset name='engine'><property name='participant' value='admin'/>"
            + "<property name='participant_password' value='secret'/></preset>"
            + "</directory>");
    }

    public void write(String name, String text) throws Exception {
        Files.write(new File(root, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    public String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(root, name).toPath()), StandardCharsets.UTF_8);
    }

    /** Runs the statement on the directory database; a query gives its rows, columns joined by "|". */
    public List<String> query(String sql) throws Exception {
        return query(url + ";shutdown=true", sql);
    }

    /** Runs the statements as SA on the HSQLDB database of the url; the rows of every query. */
    public static List<String> query(String url, String... sqls) throws Exception {
        List<String> rows = new ArrayList<String>();
        for (String sql : sqls) {
            rows.addAll(prepared(url, sql));
        }
        return rows;
    }

    /** Runs one statement as SA on the HSQLDB database of the url, each ? taking the next value; a query gives its rows. */
    public static List<String> prepared(String url, String sql, Object... values) throws Exception {
        List<String> rows = new ArrayList<String>();
        Connection c = DriverManager.getConnection(url, "SA", "");
        try {
            PreparedStatement s = c.prepareStatement(sql);
            for (int i = 0; i < values.length; i++) {
                s.setObject(i + 1, values[i]);
            }
            if (s.execute()) {
                ResultSet r = s.getResultSet();
                while (r.next()) {
                    StringBuilder row = new StringBuilder(String.valueOf(r.getString(1)));
                    for (int i = 2; i <= r.getMetaData().getColumnCount(); i++) {
                        row.append('|').append(r.getString(i));
                    }
                    rows.add(row.toString());
                }
            }
        } finally {
            c.close();
        }
        return rows;
    }
}

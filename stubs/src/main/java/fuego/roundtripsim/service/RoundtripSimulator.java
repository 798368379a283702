// Stand-in for the host's roundtrip simulator: simulation models from the real process statistics.
package fuego.roundtripsim.service;

import fuego.connector.JDBCHelper;
import fuego.lang.Time;
import fuego.project.model.simulation.RealDistributionCriteria;
import fuego.xml.XmlWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The statistics are the rows of RT_STATISTICS (PROCESSID, PROCESSNAME, VERSION, ACTIVITY, STARTED,
 * DURATION) in the connector's database, as a running engine writes them (stubs/README.md). A
 * model counts the rows and averages their duration by period (hour, day, ISO week, month of
 * STARTED) and activity.
 */
public class RoundtripSimulator {

    private final String connectorName;

    public RoundtripSimulator(String connectorName) {
        this.connectorName = connectorName;
    }

    /** Deletes the rows that match every filter given (null: no filter). */
    public void cleanStatisticsFor(Time start, Time end, String processId) throws Exception {
        List<Object> values = new ArrayList<Object>();
        String where = filter(start, end, values);
        if (processId != null) {
            where += " AND PROCESSID = ?";
            values.add(processId);
        }
        execute("DELETE FROM RT_STATISTICS WHERE " + where, values).close();
    }

    public void buildModelSimulation(Time start, Time end, RealDistributionCriteria criteria, RTProcessSelection selection,
            String simulationName, File simulationFile) throws Exception {
        List<Object> values = new ArrayList<Object>();
        StringBuilder where = new StringBuilder(filter(start, end, values)).append(" AND PROCESSNAME = ? AND VERSION IN (");
        values.add(selection.processName);
        for (int i = 0; i < selection.versions.size(); i++) {
            where.append(i == 0 ? "?" : ", ?");
            values.add(selection.versions.get(i));
        }
        build(where.append(')').toString(), values, criteria, selection.processName + " " + String.join("|", selection.versions),
                simulationName, simulationFile);
    }

    public void buildModelSimulation(Time start, Time end, RealDistributionCriteria criteria, String processId,
            String simulationName, File simulationFile) throws Exception {
        List<Object> values = new ArrayList<Object>();
        String where = filter(start, end, values) + " AND PROCESSID = ?";
        values.add(processId);
        build(where, values, criteria, processId, simulationName, simulationFile);
    }

    private static String filter(Time start, Time end, List<Object> values) {
        String where = "1 = 1";
        if (start != null) {
            where += " AND STARTED >= ?";
            values.add(Timestamp.valueOf(start.toString()));
        }
        if (end != null) {
            where += " AND STARTED <= ?";
            values.add(Timestamp.valueOf(end.toString()));
        }
        return where;
    }

    private PreparedStatement execute(String sql, List<Object> values) throws Exception {
        Connection c = JDBCHelper.getConnection(connectorName);
        PreparedStatement s = c.prepareStatement(sql);
        for (int i = 0; i < values.size(); i++) {
            s.setObject(i + 1, values.get(i));
        }
        s.execute();
        return s;
    }

    private void build(String where, List<Object> values, RealDistributionCriteria criteria, String process, String name, File file)
            throws Exception {
        PreparedStatement s = execute("SELECT ACTIVITY, STARTED, DURATION FROM RT_STATISTICS WHERE " + where, values);
        Map<String, long[]> buckets = new TreeMap<String, long[]>();
        ResultSet rows = s.getResultSet();
        while (rows.next()) {
            long[] bucket = buckets.computeIfAbsent(period(rows.getTimestamp(2).toLocalDateTime(), criteria) + "\t" + rows.getString(1),
                    key -> new long[2]);
            bucket[0]++;
            bucket[1] += rows.getLong(3);
        }
        s.close();
        XmlWriter writer = new XmlWriter(new FileOutputStream(file), "UTF-8");
        writer.start("simulation", "name", name, "process", process, "criteria", criteria.name());
        for (Map.Entry<String, long[]> bucket : buckets.entrySet()) {
            String[] key = bucket.getKey().split("\t", 2);
            writer.empty("bucket", "period", key[0], "activity", key[1], "instances", String.valueOf(bucket.getValue()[0]),
                    "averageDuration", String.valueOf(bucket.getValue()[1] / bucket.getValue()[0]));
        }
        writer.end("simulation");
        writer.close();
    }

    private static String period(LocalDateTime time, RealDistributionCriteria criteria) {
        switch (criteria) {
            case HOURLY: return time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:00"));
            case DAILY: return time.format(DateTimeFormatter.ISO_LOCAL_DATE);
            case WEEKLY: return time.get(IsoFields.WEEK_BASED_YEAR) + "-W" + String.format("%02d", time.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR));
            default: return time.format(DateTimeFormatter.ofPattern("yyyy-MM"));
        }
    }
}

// Stand-in for the host's schema model: the tables a schema description file defines.
package fuego.sql.struct;

import java.util.ArrayList;
import java.util.List;

public class Schema {

    private final List<Table> tables = new ArrayList<Table>();

    public List<Table> getTables() {
        return tables;
    }

    /** A table: its name and columns. */
    public static class Table {
        private final String name;
        private final List<Column> columns = new ArrayList<Column>();

        Table(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public List<Column> getColumns() {
            return columns;
        }
    }

    /** A column: name, SQL type as written, and whether it may be null. */
    public static class Column {
        private final String name;
        private final String type;
        private final boolean nullable;

        Column(String name, String type, boolean nullable) {
            this.name = name;
            this.type = type;
            this.nullable = nullable;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public boolean isNullable() {
            return nullable;
        }
    }
}

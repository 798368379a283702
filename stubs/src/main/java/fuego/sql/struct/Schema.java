// Stand-in for the host's schema model: the tables a schema description file defines.
package fuego.sql.struct;

public class Schema {
}

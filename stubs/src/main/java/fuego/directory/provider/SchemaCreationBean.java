// Stand-in for the host's parameters for creating a directory schema.
package fuego.directory.provider;

public interface SchemaCreationBean {
}

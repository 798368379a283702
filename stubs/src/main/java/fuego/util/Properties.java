// Stand-in for the host's properties bag.
package fuego.util;

public class Properties extends java.util.Properties {

    public Properties() {
    }

    public Properties(java.util.Properties source) {
        for (String key : source.stringPropertyNames()) {
            setProperty(key, source.getProperty(key));
        }
        putAll(source);
    }
}

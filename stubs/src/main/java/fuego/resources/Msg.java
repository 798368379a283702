// Stand-in for the host's message object: a message text.
package fuego.resources;

public class Msg {

    private final String text;

    public Msg(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}

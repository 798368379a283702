// Stand-in for the host's failure to fix or import some custom views, listing the views that failed.
package fuego.mami.exception;

public class ViewsFixException extends MAMIException {

    private final String detailString;

    public ViewsFixException(String message, String detailString) {
        super(message);
        this.detailString = detailString;
    }

    public ViewsFixException(String message, String detailString, Throwable cause) {
        super(message, cause);
        this.detailString = detailString;
    }

    public String getDetailString() {
        return detailString;
    }
}

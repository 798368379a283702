package fuego.tools.ant.enterprise.taskdefs;

import fuego.tools.ant.base.taskdefs.FuegoBaseTask;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.EnumeratedAttribute;

/**
 * Task to manage trust on participants
 * 
 * <pre>
 * Task that manages trust on participants.
 * <p>
 *   Usage:
 * <p>
 *    <participanttrust trust="identifier" [participant="part_name"] action="add|delete" [skipauth="true | false"] />
 * 
 * <p>
 *   Mandatory Attributes:
 * <p>
 *   trust="identifier"
 * <p>
 *   o trust indicates the trusted identification mechanism that sets the identity of the trusted participant (which is defined automatically on user session information). The newParticipantTrust command will create a new trust relationship towards this trusted identifier mechanism. For example LDAP uses the trust="ldap" parameter, SSO uses the trust="custom_sso_auth" parameter.
 *   <p>
 *   action="add|delete"
 * <p>
 *   o Add action creates a new trust relationship. 
 * <p>
 *   Delete action removes the trust relashionship from the participant. All active processes for this participant using this trust will be killed.
 * <p>
 *   Optional Attributes:
 * <p>
 *   participant="par_name"
 * <p>
 *   o par_name is one of the participants of this process that will be trusted by another participant. If par_name is not specified then * (any) is assumed.
 * <p>
 *   skipauth=&quot;true | false&quot;
 * <p>
 *   o true - makes possible for user names on this participant to supplant users on other participants using this type of trust (skipauthentication mode is used). 
 * <p>
 *   false - user names will be authenticated on the remote trusted participant
 * <p>
 *   example:
 * <p>
 *   <participanttrust action="add" participant="*" trust="ldap"/>
 * 
 * </pre>
 * 
 * @ant.task category="enterprise"
 */
public class ParticipantTrustTask extends FuegoBaseTask {

    /* ========================================= *
     *                Properties                 *
     * ========================================= */

    private String action = null;
    /**
     * A null participant is logged as "*" but stays null here, so the implementation receives
     * null.
     */
    private String participant = null;
    /**
     * Defaults to false, so user names are authenticated on the remote participant unless
     * skipauth="true".
     */
    private boolean skipAuth = false;
    private String trust = null;

    /* ========================================= *
     *                 Constants                 *
     * ========================================= */

    public static final String IMPL_CLASS = "fuego.tools.ant.enterprise.impl.ParticipantTrustTaskImpl";

    /* ========================================= *
     *                 set/get Methods           *
     * ========================================= */

    /**
     * Used with the setAction method to enumerate the possible actions.
     */
    public static class Action extends EnumeratedAttribute {

        /* @see org.apache.tools.ant.types.EnumeratedAttribute#getValues() */
        public String[] getValues() {
            // These are the only values Ant accepts for action. There is no default.
            return new String[] { "add", "delete" };
        }

    }

    /**
     * Defines the action to be performed
     * 
     * @param action
     */
    public void setAction(Action action) {
        this.action = action.getValue();
    }

    public String getAction() {
        return this.action;
    }

    /**
     * The participant the trust applies to; if not set, * (any) is assumed.
     */
    public void setParticipant(String part) {
        this.participant = part;
    }

    public String getParticipant() {
        return participant;
    }

    /**
     * true - user names are trusted and supplanted (no autheticating) false - user names are in fact authenticated on the remote location
     */
    public void setSkipAuth(boolean skipauth) {
        this.skipAuth = skipauth;
    }

    public boolean isSkipAuth() {
        return skipAuth;
    } // isSkipAuth

    /**
     * Trust value id
     */
    public void setTrust(String trust) {
        this.trust = trust;
    }

    public String getTrust() {
        return trust;
    }

    /**
     * Checks the parameters and runs the implementation.
     */
    public void execute() throws BuildException {
        // The parameters are checked first, so the implementation never starts without trust and
        // action.
        checkParameters();
        Utils.executeTask(IMPL_CLASS, getClassLoader(), this);
    } // execute

    /**
     * Check Task parameters
     */
    private void checkParameters() throws BuildException {
        // trust is checked before action, so when both are missing the error names trust. An empty
        // trust value passes.
        if (trust == null) {
            throw new BuildException("trust must be defined!");
        }
        log("[trust   ] " + trust, Project.MSG_VERBOSE);
        if (participant != null)
            log("[participant   ] " + participant, Project.MSG_VERBOSE);
        else
            log("[participant   ] *", Project.MSG_VERBOSE);
        // Unlike trust, action has no fallback, so leaving it out always fails the build.
        if (action == null) {
            throw new BuildException("action must be defined!");
        }
        log("[action   ] " + action, Project.MSG_VERBOSE);
        log("[skipAuth   ] " + skipAuth, Project.MSG_VERBOSE);
    } // checkParameters

}

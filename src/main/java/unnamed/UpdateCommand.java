package unnamed;

/**
 * An update command from the Dart side; action is the method name it sent.
 */
public final class UpdateCommand {
    public final String action;

    public UpdateCommand(String action) {
        this.action = action;
    }
}

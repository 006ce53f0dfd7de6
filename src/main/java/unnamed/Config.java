package unnamed;

import java.util.regex.Pattern;

public abstract class Config {

    public static final DeepLinks deepLinks = new DeepLinks();

    public static final class DeepLinks {
        /**
         * Paths that links may open: empty, or "/"-separated segments of ASCII letters, digits,
         * '-' and '_', with an optional trailing "/".
         */
        public final Pattern pathPattern = Pattern.compile("(/[A-Za-z0-9_-]+)*/?");
    }
}

package helpers;

/** Built by the details screen, which calls nothing on it. */
public class SessionHelper {
}

package host;

/**
 * Paths of the app's server replacement (see AppServer) for the sso jobs.
 */
class SsoActions {

	static void install(final AppServer server) {
	}
}

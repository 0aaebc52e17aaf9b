package host;

/**
 * Paths of the app's server replacement (see AppServer) for the account jobs.
 */
class AccountActions {

	static void install(final AppServer server) {
	}
}

package unnamed;

/**
 * The dashboard's page adapter. No pages are wired to the pager yet, so it holds none.
 */
public final class DashboardAdapter {
}

// Registers every route of the server replacement, one class a domain.
package com.xz.rrx.server;

final class Routes {
    static void install(StubServer s) {
        UserRoutes.install(s);
        SocialRoutes.install(s);
        CatalogRoutes.install(s);
        FileRoutes.install(s);
        TaskRoutes.install(s);
        WorkRoutes.install(s);
        NoticeRoutes.install(s);
    }
}

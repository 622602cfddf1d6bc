/*
 * Part of the replacement server (stubs/server): the web pages About opens in AboutBrowsingActivity
 * (settings webUrl, fbUrl and contactUrl). "/" is the company's site, with its contact section
 * (#contact-section); "/examplepage" is its social page. Plain HTML that says which page it is.
 */
package stubserver;

class AboutPages {
    static void register(ReplacementServer s) {
        s.route("/", request -> page("Company site", "<p>This is the company's site.</p>"
                + "<h2 id=\"contact-section\">Contact</h2><p>This is the contact section.</p>"));
        s.route("/examplepage", request -> page("Social page", "<p>This is the company's social page.</p>"));
    }

    private static ReplacementServer.Response page(String title, String body) {
        return new ReplacementServer.Response(200, "text/html",
                "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
    }
}

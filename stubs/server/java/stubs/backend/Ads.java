/*
 * Stand-in backend: adverts (ADVERTISING) by scope ("1" splash, "5" result pages; the home tab's "2" banners,
 * "3" notice lines, "4" pop-up ad) and the image files they point at, served under /files/.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public class Ads {

    static class Ad {
        final String scope;
        final String image;
        final String link;
        final int seconds;
        /** The text of a text advert (the home tab's notices), "" for a picture. */
        String content = "";

        Ad(String scope, String image, String link, int seconds) {
            this.scope = scope;
            this.image = image;
            this.link = link;
            this.seconds = seconds;
        }
    }

    private final Backend backend;
    final List<Ad> ads = new ArrayList<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();

    Ads(Backend backend) {
        this.backend = backend;
        backend.on("0566", this::adverts);
        backend.serve("/files/", this::file);
    }

    /** Publishes an advert: the picture (PNG bytes) is served by the stand-in, a tap opens link. */
    public void add(String scope, String name, byte[] png, String link, int seconds) {
        files.put(name, png);
        ads.add(new Ad(scope, backend.root() + "files/" + name, link, seconds));
    }

    /** Publishes a text advert (a notice line): a tap opens link. */
    public void addText(String scope, String content, String link) {
        Ad ad = new Ad(scope, "", link, 0);
        ad.content = content;
        ads.add(ad);
    }

    private JsonObject adverts(Backend.Call call) {
        String scope = call.str("ScopeType");
        JsonArray list = new JsonArray();
        int millis = 0;
        for (Ad ad : ads) {
            if (ad.scope.equals(scope)) {
                list.add(Backend.obj("herf", ad.link, "content", ad.content, "herf_type", "1", "android_big_thumb", ad.image));
                millis = Math.max(millis, ad.seconds * 1000);
            }
        }
        return Backend.obj("ScopeType", scope, "DisDuration", millis == 0 ? "" : String.valueOf(millis), "Adsenser", list);
    }

    MockResponse file(String name) {
        byte[] bytes = files.get(name);
        if (bytes == null) {
            return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(bytes));
    }
}

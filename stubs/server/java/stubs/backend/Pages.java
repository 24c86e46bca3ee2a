/*
 * Stand-in backend: the web pages the app opens, served under /pages/. Each page is computed from its
 * path, its query and the stand-in's users. Its script calls the app's JS bridge (window.JsInterface), on load
 * and from its buttons' onclick, as the real pages do.
 */
package stubs.backend;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import okhttp3.mockwebserver.MockResponse;

public class Pages {

    private final Backend backend;

    Pages(Backend backend) {
        this.backend = backend;
        backend.serve("/pages/", this::page);
    }

    private MockResponse page(String rest) {
        int q = rest.indexOf('?');
        String path = q < 0 ? rest : rest.substring(0, q);
        Map<String, String> query = new LinkedHashMap<>();
        if (q >= 0) {
            for (String pair : rest.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        Users.User user = byId(query.getOrDefault("user_id", ""));
        switch (path) {
            case "invite/lottery":
                return invite(user);
            case "invite/register":
                Users.User inviter = byId(query.getOrDefault("inviter", ""));
                return html("注册领好礼", "", inviter == null ? "<p>邀请链接已失效</p>"
                        : "<p>好友 " + masked(inviter.phone) + " 邀请您注册，首次加油立减</p>");
            case "h5/activity":
                return activity(user);
            case "h5/detail":
                return html("活动详情", "", user == null ? "<p>活动已结束</p>" : "<p>" + masked(user.phone) + " 的活动进度</p>");
            case "fee.html":
                return html("手续费说明", "", "<p>免密支付不收取手续费</p>");
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    /** The invite page of the "My" tab: the user's invite link to share, or a login prompt. */
    private MockResponse invite(Users.User user) {
        if (user == null) {
            return html("邀请有礼", "", button("登录后邀请", "startLogin()"));
        }
        return html("邀请有礼", call("setShareUrl('" + shareData(user, "invite/register?inviter=" + user.userId) + "')"),
                button("微信好友", "shareWXSceneSession()") + button("朋友圈", "shareWxSceneTimeline()")
                        + button("二维码", "shareQrDialog()") + button("复制链接", "shareClipboard()"));
    }

    /** An H5 promotion page: reads the session through the bridge, links to its detail page, can be shared. */
    private MockResponse activity(Users.User user) {
        if (user == null) {
            return html("加油优惠活动", "", button("登录后参加", "startLogin()"));
        }
        String script = "var userId = " + call("getUserId()") + "var deviceId = " + call("getDeviceId()")
                + "var token = " + call("getUserToken()")
                + call("setShareUrl('" + shareData(user, "h5/activity?user_id=") + "')");
        return html("加油优惠活动", script, button("活动详情", "startNewPage('/pages/h5/detail?user_id=')")
                + button("分享给好友", "shareWXSceneSession()") + button("分享到朋友圈", "shareWxSceneTimeline()")
                + button("二维码分享", "shareQrDialog()") + button("复制链接", "shareClipboard()")
                + button("关闭", "jsCloseWebView('1')"));
    }

    /** What setShareUrl takes (Js2ShareBean): the link, its title and text, a Base64 PNG thumbnail. */
    private String shareData(Users.User user, String link) {
        String name = user.nickName.isEmpty() ? masked(user.phone) : user.nickName;
        return Backend.GSON.toJson(Backend.obj("url", backend.root() + "pages/" + link,
                "title", name + " 送您一个加油红包", "description", "注册即领，首次加油立减",
                "img", Base64.getEncoder().encodeToString(png(Integer.parseInt(user.userId) & 0xffffff))));
    }

    private Users.User byId(String userId) {
        for (Users.User user : backend.users.byPhone.values()) {
            if (user.userId.equals(userId)) {
                return user;
            }
        }
        return null;
    }

    private static String masked(String phone) {
        return phone.length() < 11 ? phone : phone.substring(0, 3) + "****" + phone.substring(7);
    }

    private static String call(String bridgeCall) {
        return "window.JsInterface." + bridgeCall + ";\n";
    }

    private static String button(String label, String bridgeCall) {
        return "<button onclick=\"window.JsInterface." + bridgeCall + "\">" + label + "</button>\n";
    }

    private static MockResponse html(String title, String script, String body) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(
                "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n<body>\n"
                        + body + "<script>\n" + script + "</script>\n</body></html>\n");
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 16x16 PNG of one RGB colour. */
    private static byte[] png(int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < 16; y++) {
                raw.write(0);
                for (int x = 0; x < 16; x++) {
                    raw.write(rgb >> 16);
                    raw.write(rgb >> 8);
                    raw.write(rgb);
                }
            }
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            try (DeflaterOutputStream out = new DeflaterOutputStream(idat)) {
                out.write(raw.toByteArray());
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(16).putInt(16).put((byte) 8).put((byte) 2).array());
            chunk(png, "IDAT", idat.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws java.io.IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        png.write(ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(name);
        png.write(data);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}

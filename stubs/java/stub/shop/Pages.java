/*
 * Shop stand-in server, images and pages: a stand-in for the shop's image and web-page hosting, which can't be had
 * here. Every image is one small solid-colour PNG made in code; pages are plain HTML from catalog.json and orders.json.
 */
package stub.shop;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

class Pages {

    private static final byte[] PNG = png(64, 64, 0xB0C4DE);

    static byte[] placeholderImage() {
        return PNG;
    }

    /** info-<key> (information pages), desc-<productId>, review-<productId>, pay?OrderId=&amount= (the hosted card
     *  page: Pay calls app.checkPaymentStatus, Cancel btnCancel.performClick; checkPayment decides) and bank-transfer. */
    static String page(String name) {
        String title = "Page not found";
        String body = "<p>This page does not exist.</p>";
        String key = name.substring(name.indexOf('-') + 1);
        synchronized (ShopServer.class) {
            JsonObject p = Catalog.products.get(key);
            if (name.startsWith("info-")) {
                for (JsonElement e : Catalog.data.getAsJsonArray("pages")) {
                    if (Catalog.s(e, "key").equals(key)) {
                        title = Catalog.s(e, "title");
                        body = Catalog.s(e, "html");
                    }
                }
            } else if (name.startsWith("desc-") && p != null) {
                title = Catalog.s(p, "name");
                body = Catalog.s(p, "description");
            } else if (name.startsWith("review-") && p != null) {
                title = "Reviews: " + Catalog.s(p, "name");
                StringBuilder b = new StringBuilder("<p>Rated " + Catalog.s(p, "rating") + "/5 from " + Catalog.s(p, "ratings") + " ratings.</p>");
                for (JsonElement r : p.getAsJsonArray("reviews")) {
                    b.append("<p><b>").append(Catalog.s(r, "by")).append("</b> ").append(Catalog.s(r, "stars")).append("/5<br>")
                            .append(Catalog.s(r, "text")).append("</p>");
                }
                body = p.getAsJsonArray("reviews").size() == 0 ? b + "<p>No reviews yet.</p>" : b.toString();
            } else if (name.startsWith("pay?")) {
                String order = name.replaceAll(".*OrderId=([^&]*).*", "$1");
                title = "Card payment";
                body = "<p>Order #" + order + ": $" + name.replaceAll(".*amount=([^&]*).*", "$1") + "</p>"
                        + "<p><input placeholder=\"Card number\"> <input placeholder=\"MM/YY\"> <input placeholder=\"CVV\"></p>"
                        + "<button onclick=\"app.checkPaymentStatus('" + order + "')\">Pay</button> "
                        + "<button onclick=\"btnCancel.performClick()\">Cancel</button>";
            } else if (name.equals("bank-transfer")) {
                title = "Bank transfer";
                body = "<p>" + Orders.data.getAsJsonObject("checkout").get("bankTransferText").getAsString() + "</p>";
            }
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
    }

    /** An RGB PNG of one colour: signature, IHDR, one zlib IDAT of filter-0 rows, IEND. */
    private static byte[] png(int width, int height, int rgb) {
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            rows.write(0);
            for (int x = 0; x < width; x++) {
                rows.write(rgb >> 16);
                rows.write(rgb >> 8 & 255);
                rows.write(rgb & 255);
            }
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(zipped)) {
            rows.writeTo(out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10}, 0, 8);
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2).array());
        chunk(png, "IDAT", zipped.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] content) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(content);
        png.write(ByteBuffer.allocate(4).putInt(content.length).array(), 0, 4);
        png.write(name, 0, 4);
        png.write(content, 0, content.length);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }
}

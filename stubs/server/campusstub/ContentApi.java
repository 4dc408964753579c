// Stand-in for the campus web service (stubs/server): campus content and the wallet -- maps,
// custom lists, web pages and their PDFs, about the app and demo requests, QR codes, the wallet
// with its cash and card top-ups -- built from the "maps", "list_items", "web_pages",
// "documents", "demo", "demo_requests", "wallets" and "payments" collections.
package campusstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * mobile_maps, mobile_list_items, campus_page, campus_pdf, mobile_demo, mobile_demo_request,
 * mobile_qrcode (and the image of a code, mobile_qrcode_image), mobile_sync_qrcode,
 * mobile_deactivate_qrcode, mobile_add_money, and the card payment pages mobile_credit_card,
 * mobile_credit_card_pay and mobile_credit_card_confirm_redirect.
 *
 * The card payment page stands for a payment service: a payment it opens stays unpaid unless a
 * test marks it paid ("paid": true on its record of "payments"), as the service would once a card
 * is charged; the stub itself never does.
 */
final class ContentApi {
    private static final int LIST_PAGE = 20;
    private static final String[] LIST_KEYS = {"id", "name", "type", "type_url", "type_id", "location_id", "thumb",
            "thumbInitials", "subtitle", "description", "photo"};
    private static final String[] DEMO_KEYS = {"logo", "sentence", "btnName", "btnType", "btnColor", "contact", "email",
            "phone"};

    private ContentApi() {
    }

    static void register(CampusStub stub) {
        stub.route("mobile_maps", ContentApi::maps);
        stub.route("mobile_list_items", ContentApi::listItems);
        stub.route("campus_page", ContentApi::page);
        stub.route("campus_pdf", ContentApi::pdf);
        stub.route("mobile_demo", ContentApi::demo);
        stub.route("mobile_demo_request", ContentApi::demoRequest);
        stub.route("mobile_qrcode", ContentApi::qrcode);
        stub.route("mobile_qrcode_image", ContentApi::qrcodeImage);
        stub.route("mobile_sync_qrcode", ContentApi::sync);
        stub.route("mobile_deactivate_qrcode", ContentApi::deactivate);
        stub.route("mobile_add_money", ContentApi::addMoney);
        stub.route("mobile_credit_card", ContentApi::cardPage);
        stub.route("mobile_credit_card_pay", ContentApi::cardPay);
        stub.route("mobile_credit_card_confirm_redirect", r -> html("Payment received",
                "<p>The money is in your wallet.</p>"));
    }

    /**
     * Bare array of the campus maps: name, description, type ("web" opens mapUrl as a page,
     * otherwise mapUrl is the map's image).
     */
    private static Reply maps(Request r) {
        JsonArray out = new JsonArray();
        for (JsonObject map : r.store().list("maps")) {
            JsonObject o = new JsonObject();
            for (String key : new String[]{"name", "description", "type", "mapUrl"}) {
                o.addProperty(key, Store.str(map, key));
            }
            out.add(o);
        }
        return Reply.json(out);
    }

    /**
     * {displayThumb, list_items}: the items of the custom list menu_id, LIST_PAGE of them from
     * range on, only those whose name, subtitle or description holds search when it is given.
     * displayThumb is "1" when some item of the list has a picture or initials.
     */
    private static Reply listItems(Request r) {
        String search = r.param("search").trim().toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        boolean thumbs = false;
        for (JsonObject item : r.store().where("list_items", "menu_id", r.param("menu_id").trim())) {
            thumbs |= !Store.str(item, "thumb").isEmpty() || !Store.str(item, "thumbInitials").isEmpty();
            String words = Store.str(item, "name") + " " + Store.str(item, "subtitle") + " " + Store.str(item, "description");
            if (words.toLowerCase().contains(search)) {
                found.add(item);
            }
        }
        int range = Math.max(0, r.intParam("range", 0));
        JsonArray items = new JsonArray();
        for (int i = range; i < found.size() && i < range + LIST_PAGE; i++) {
            JsonObject o = new JsonObject();
            for (String key : LIST_KEYS) {
                o.addProperty(key, Store.str(found.get(i), key));
            }
            items.add(o);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("displayThumb", thumbs ? "1" : "0");
        reply.add("list_items", items);
        return Reply.json(reply);
    }

    /**
     * A page of "web_pages" (id=): its title, text and links.
     */
    private static Reply page(Request r) {
        JsonObject page = r.store().byId("web_pages", r.param("id"));
        if (page == null) {
            return html("Page not found", "<p>There is no page " + escape(r.param("id")) + ".</p>");
        }
        StringBuilder body = new StringBuilder("<p>" + escape(Store.str(page, "text")) + "</p>");
        for (JsonElement e : Store.array(page, "links")) {
            JsonObject link = e.getAsJsonObject();
            body.append("<p><a href=\"").append(escape(Store.str(link, "href"))).append("\">")
                    .append(escape(Store.str(link, "text"))).append("</a></p>");
        }
        return html(Store.str(page, "title"), body.toString());
    }

    /**
     * A document of "documents" (id=) as a one-page PDF with its title and text.
     */
    private static Reply pdf(Request r) {
        JsonObject doc = r.store().byId("documents", r.param("id"));
        if (doc == null) {
            return Reply.failure("There is no document " + r.param("id"));
        }
        String text = "BT /F1 14 Tf 72 740 Td 20 TL (" + pdfText(Store.str(doc, "title")) + ") Tj ("
                + pdfText(Store.str(doc, "text")) + ") ' ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return Reply.bytes(pdf.toString().getBytes(StandardCharsets.ISO_8859_1), "application/pdf");
    }

    private static String pdfText(String s) {
        return s.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    /**
     * {"demo":[...]}: the about card (no view) or the texts of the demo request form (view=demo),
     * from the "demo" records of that view: the session app's own (app_id), else those of no app.
     */
    private static Reply demo(Request r) {
        String view = r.param("view").isEmpty() ? "about" : r.param("view");
        List<JsonObject> records = r.store().where("demo", "view", view);
        List<JsonObject> own = new ArrayList<>(records);
        own.removeIf(d -> !Store.str(d, "app_id").equals(r.appId()));
        records.removeIf(d -> d.has("app_id"));
        JsonArray demo = new JsonArray();
        for (JsonObject d : own.isEmpty() ? records : own) {
            JsonObject o = new JsonObject();
            for (String key : DEMO_KEYS) {
                o.addProperty(key, Store.str(d, key));
            }
            demo.add(o);
        }
        JsonObject reply = new JsonObject();
        reply.add("demo", demo);
        return Reply.json(reply);
    }

    /**
     * Keeps a demo request (a name and an e-mail are needed) in "demo_requests" and answers the
     * texts of the dialog that confirms it: {"demo_request":[...]}.
     */
    private static Reply demoRequest(Request r) {
        String name = r.param("name").trim();
        String email = r.param("email").trim();
        if (name.isEmpty() || email.isEmpty()) {
            return Reply.failure("A name and an e-mail are needed");
        }
        JsonObject request = new JsonObject();
        request.addProperty("name", name);
        request.addProperty("email", email);
        request.addProperty("phone", r.param("phone").trim());
        request.addProperty("student_id", r.userId());
        request.addProperty("date", Store.now());
        r.store().add("demo_requests", request);
        JsonObject message = new JsonObject();
        message.addProperty("firstMessage", "Thank you, " + name + "!");
        message.addProperty("secondMessage", "We will write to " + email + " to set up your demo.");
        message.addProperty("btnMsg", "OK");
        message.addProperty("mailLogo", r.url("/img/icon.png"));
        JsonArray list = new JsonArray();
        list.add(message);
        JsonObject reply = new JsonObject();
        reply.add("demo_request", list);
        return Reply.json(reply);
    }

    /**
     * The wallet of a student of "wallets"; one with an empty balance and a new card is made the
     * first time a user's wallet is asked for. null for an unknown user.
     */
    private static JsonObject wallet(Request r, String studentId) {
        if (r.store().byId("users", studentId) == null) {
            return null;
        }
        JsonObject wallet = r.store().first("wallets", "student_id", studentId);
        if (wallet == null) {
            wallet = new JsonObject();
            wallet.addProperty("student_id", studentId);
            wallet.addProperty("qrcode", "NF-" + studentId + "-" + r.store().nextId("wallets"));
            wallet.addProperty("balance", "0.00");
            wallet.addProperty("currency", "$");
            wallet.addProperty("deactivated", 0);
            r.store().add("wallets", wallet);
        }
        return wallet;
    }

    /**
     * A student's wallet card (student_id=): its QR code image, number, balance and state, and
     * whether the asking user is an admin (QrCodeWallet; EventsController's QR code reads its
     * qrcode too); with view=details, the card's image, balance and purchase history, newest
     * first (QrCodeListItem).
     */
    private static Reply qrcode(Request r) {
        JsonObject wallet = wallet(r, r.param("student_id").trim());
        if (wallet == null) {
            return Reply.failure("There is no such user");
        }
        String code = Store.str(wallet, "qrcode");
        JsonObject o = new JsonObject();
        o.addProperty("qrcode", r.url("/mobile_ws/v18/mobile_qrcode_image?code=" + code));
        o.addProperty("balance", Store.str(wallet, "balance"));
        if (r.param("view").equals("details")) {
            JsonArray items = Store.array(wallet, "items");
            JsonArray newestFirst = new JsonArray();
            for (int i = items.size() - 1; i >= 0; i--) {
                newestFirst.add(items.get(i).deepCopy());
            }
            o.add("items", newestFirst);
        } else {
            o.addProperty("qrcodeNumber", code);
            o.addProperty("currency", Store.str(wallet, "currency"));
            o.addProperty("studentUID", Store.str(wallet, "student_id"));
            o.addProperty("studentID", Store.str(wallet, "student_id"));
            o.addProperty("deactivated", Store.flag(wallet, "deactivated") ? "1" : "0");
            o.addProperty("isAdmin", Store.flag(r.user(), "admin") ? "1" : "0");
        }
        return Reply.json(o);
    }

    /**
     * A PNG of the QR code of the text code=.
     */
    private static Reply qrcodeImage(Request r) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(r.param("code"), BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Reply.bytes(png.toByteArray(), "image/png");
    }

    /**
     * Links the card scanned (qrcode=) to the student's wallet, which is active again.
     */
    private static Reply sync(Request r) {
        JsonObject wallet = wallet(r, r.param("student_id").trim());
        String code = r.param("qrcode").trim();
        if (wallet == null || code.isEmpty()) {
            return Reply.success(false);
        }
        wallet.addProperty("qrcode", code);
        wallet.addProperty("deactivated", 0);
        return Reply.success(true);
    }

    /**
     * Deactivates the student's card when qrcode= is that card.
     */
    private static Reply deactivate(Request r) {
        JsonObject wallet = wallet(r, r.param("student_id").trim());
        if (wallet == null || !Store.str(wallet, "qrcode").equals(r.param("qrcode").trim())) {
            return Reply.success(false);
        }
        wallet.addProperty("deactivated", 1);
        return Reply.success(true);
    }

    /**
     * Cash handed to an admin: the amount goes into the student's wallet.
     */
    private static Reply addMoney(Request r) {
        JsonObject wallet = wallet(r, r.param("student_id").trim());
        BigDecimal amount = amount(r.param("amount"));
        if (wallet == null || amount == null || !Store.flag(r.user(), "admin")) {
            return Reply.success(false);
        }
        credit(wallet, amount, "Cash top-up");
        return Reply.success(true);
    }

    /**
     * A positive amount of money with at most two decimals, or null.
     */
    private static BigDecimal amount(String text) {
        try {
            BigDecimal amount = new BigDecimal(text.trim());
            return amount.signum() > 0 && amount.scale() <= 2 ? amount.setScale(2) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Raises the wallet's balance and lists the top-up in its history.
     */
    private static void credit(JsonObject wallet, BigDecimal amount, String what) {
        wallet.addProperty("balance", new BigDecimal(Store.str(wallet, "balance")).add(amount).toPlainString());
        JsonObject item = new JsonObject();
        item.addProperty("name", what);
        item.addProperty("photo", "/img/icon.png");
        item.addProperty("price", amount.toPlainString());
        item.addProperty("date", Store.now());
        Store.array(wallet, "items").add(item);
    }

    /**
     * The card payment page for student_id= and amount=: opens an unpaid payment in "payments"
     * and links Pay to the payment service.
     */
    private static Reply cardPage(Request r) {
        JsonObject wallet = wallet(r, r.param("student_id").trim());
        BigDecimal amount = amount(r.param("amount"));
        if (wallet == null || amount == null) {
            return html("Card payment", "<p>This amount can't be paid.</p>");
        }
        JsonObject payment = new JsonObject();
        payment.addProperty("student_id", Store.str(wallet, "student_id"));
        payment.addProperty("amount", amount.toPlainString());
        payment.addProperty("paid", false);
        payment.addProperty("date", Store.now());
        r.store().add("payments", payment);
        return html("Card payment", "<p>Add $" + amount + " to your wallet.</p><p><a href=\""
                + r.url("/mobile_ws/v18/mobile_credit_card_pay?payment=" + Store.str(payment, "id")) + "\">Pay</a></p>");
    }

    /**
     * The payment service's answer to Pay (payment=): a payment marked paid goes into the wallet
     * (once) and the page moves on to the confirmation the app watches for; any other is unpaid.
     */
    private static Reply cardPay(Request r) {
        JsonObject payment = r.store().byId("payments", r.param("payment"));
        if (payment == null || !Store.flag(payment, "paid")) {
            return html("Card payment", "<p>Unpaid: the card was not charged.</p>");
        }
        if (!Store.flag(payment, "credited")) {
            credit(wallet(r, Store.str(payment, "student_id")), new BigDecimal(Store.str(payment, "amount")), "Card top-up");
            payment.addProperty("credited", true);
        }
        String next = r.url("/mobile_ws/v18/mobile_credit_card_confirm_redirect?payment=" + Store.str(payment, "id"));
        return Reply.html("<!DOCTYPE html><html><head><meta http-equiv=\"refresh\" content=\"0; url=" + next
                + "\"></head><body><p>Payment accepted.</p></body></html>");
    }

    private static Reply html(String title, String body) {
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

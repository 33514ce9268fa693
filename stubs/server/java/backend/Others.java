/*
 * register connects the collection, sticker and feedback handlers to their OTHER routes, and all
 * of them read and change the shared state. An upload is typed by its leading bytes, and only by
 * its file extension when those bytes match no known format, then saved in state.uploads under a
 * random name and returned as an /upload/ path. addExpression measures the image itself when width
 * or height is not a number, and it discards the stored upload if the image cannot be read.
 * seedStickers has to run on a State for the built-in type 1 stickers to exist. Listing, deleting
 * and copying act only on the calling member's own type 0 rows.
 */
package backend;

import static backend.Backend.OTHER;
import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.route;
import static backend.Backend.state;

import backend.Backend.J;
import backend.Backend.Req;
import backend.State.Collect;
import backend.State.Expression;
import backend.State.Upload;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * Backend stand-in, the rest (part of {@link Backend}): collections, stickers (uploads served back from
 * {@code /upload/}), feedback, and the upload store used for avatars too.
 */
final class Others {

    private Others() {
    }

    static void register() {
        route(OTHER, "addcollect", Others::addCollect);
        route(OTHER, "collectlist", Others::collects);
        route(OTHER, "deletecollect", Others::deleteCollect);
        route(OTHER, "expressionlist", Others::expressions);
        route(OTHER, "addexpression", Others::addExpression);
        route(OTHER, "addotherexpression", Others::copyExpression);
        route(OTHER, "deleteexpressionselect", Others::deleteExpressions);
        route(OTHER, "addfeedback", Others::feedback);
    }

    // ---- uploads -------------------------------------------------------------------------------------

    /** Keeps the image in part "imagefile" (format as sent; a GIF stays a GIF); returns its path. */
    static String upload(Req r) {
        Upload f = r.files.get("imagefile");
        if (f == null || f.bytes.length == 0) {
            throw fail("请选择图片");
        }
        return store(f.bytes, f.name);
    }

    private static String store(byte[] bytes, String filename) {
        String ext = kind(bytes, filename);
        String name = State.token(16) + "." + ext;
        state.uploads.put(name, new Upload(name, "image/" + (ext.equals("jpg") ? "jpeg" : ext), bytes));
        return "/upload/" + name;
    }

    private static String kind(byte[] b, String filename) {
        if (b.length > 4 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return "gif";
        }
        if (b.length > 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "png";
        }
        if (b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) {
            return "jpg";
        }
        String ext = filename.substring(filename.lastIndexOf('.') + 1).toLowerCase();
        if (ext.equals("webp") || ext.equals("bmp")) {
            return ext;
        }
        throw fail("图片格式不支持");
    }

    // ---- collections ---------------------------------------------------------------------------------

    private static J addCollect(Req r) {
        Collect c = new Collect();
        try {
            c.type = Integer.parseInt(r.need("collecttype", "收藏类型不正确"));
        } catch (NumberFormatException e) {
            throw fail("收藏类型不正确");
        }
        c.content = r.need("content", "收藏内容为空");
        State.Member from = null;
        try {
            from = state.members.get(Integer.parseInt(r.str("targetid")));
        } catch (NumberFormatException e) {
            from = null;
        }
        c.id = state.next();
        c.member = r.me.id;
        c.target = from == null ? 0 : from.id;
        c.name = from == null ? "" : from.name;
        c.image = from == null ? "" : from.image;
        c.extra = r.str("extra");
        c.created = State.now();
        state.collects.put(c.id, c);
        return ok();
    }

    private static J collects(Req r) {
        List<J> rows = new ArrayList<>();
        List<Collect> all = new ArrayList<>(state.collects.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            Collect c = all.get(i);
            if (c.member == r.me.id) {
                rows.add(new J().with("Collect_ID", c.id).with("Collect_Member", c.member).with("Collect_Type", c.type)
                        .with("Collect_Content", c.content).with("Collect_Target", c.target).with("Collect_Name", c.name)
                        .with("Collect_Image", r.url(c.image)).with("Collect_Extra", c.extra)
                        .with("Collect_Time", c.created).with("Collect_Create", c.created));
            }
        }
        return ok().with("list", r.page(rows));
    }

    private static J deleteCollect(Req r) {
        Collect c = state.collects.get(r.id("collectid", "收藏不存在"));
        if (c == null || c.member != r.me.id) {
            throw fail("收藏不存在");
        }
        state.collects.remove(c.id);
        return ok();
    }

    // ---- stickers ------------------------------------------------------------------------------------

    private static J row(Req r, Expression e) {
        return new J().with("Expression_ID", e.id).with("Expression_Type", e.type).with("Expression_Member", e.member)
                .with("Expression_Sort", e.sort).with("Expression_Url", r.url(e.url)).with("Expression_Width", e.width)
                .with("Expression_Height", e.height).with("Expression_Create", e.created);
    }

    /** expressionlist: type 0 = my stickers, 1 = the built-in GIF set. */
    private static J expressions(Req r) {
        boolean builtIn = r.str("expressiontype").equals("1");
        List<J> rows = new ArrayList<>();
        for (Expression e : state.expressions.values()) {
            if (builtIn ? e.type == 1 : e.type == 0 && e.member == r.me.id) {
                rows.add(row(r, e));
            }
        }
        return ok().with("list", r.page(rows));
    }

    private static Expression expression(int type, int member, String url, String width, String height) {
        Expression e = new Expression();
        e.id = state.next();
        e.type = type;
        e.member = member;
        e.sort = e.id;
        e.url = url;
        e.width = width;
        e.height = height;
        e.created = State.now();
        state.expressions.put(e.id, e);
        return e;
    }

    private static J addExpression(Req r) {
        String url = upload(r);
        String width = r.str("width"), height = r.str("height");
        if (!width.matches("\\d+(\\.\\d+)?") || !height.matches("\\d+(\\.\\d+)?")) {
            BufferedImage img = null;
            try {
                img = ImageIO.read(new ByteArrayInputStream(state.uploads.get(url.substring(8)).bytes));
            } catch (IOException e) {
                img = null;
            }
            if (img == null) {
                state.uploads.remove(url.substring(8));
                throw fail("图片格式不支持");
            }
            width = String.valueOf(img.getWidth());
            height = String.valueOf(img.getHeight());
        }
        expression(0, r.me.id, url, width, height);
        return ok();
    }

    /** addotherexpression: copies a sticker seen in a chat into mine. */
    private static J copyExpression(Req r) {
        Expression e = state.expressions.get(r.id("id", "表情不存在"));
        if (e == null) {
            throw fail("表情不存在");
        }
        for (Expression x : state.expressions.values()) {
            if (x.type == 0 && x.member == r.me.id && x.url.equals(e.url)) {
                throw fail("该表情已添加");
            }
        }
        return ok().with("model", row(r, expression(0, r.me.id, e.url, e.width, e.height)));
    }

    private static J deleteExpressions(Req r) {
        List<Integer> ids = new ArrayList<>();
        for (String s : r.need("expressionidlist", "请选择表情").split(",")) {
            try {
                ids.add(Integer.parseInt(s.trim()));
            } catch (NumberFormatException e) {
                throw fail("请选择表情");
            }
        }
        for (int id : ids) {
            Expression e = state.expressions.get(id);
            if (e != null && e.type == 0 && e.member == r.me.id) {
                state.expressions.remove(id);
            }
        }
        return ok();
    }

    /** The built-in GIF set (expressiontype 1): a few plain faces drawn at start. */
    static void seedStickers(State s) {
        Color[] colors = {new Color(0xFFC83D), new Color(0xFF8A65), new Color(0x81C784), new Color(0x64B5F6)};
        for (int i = 0; i < colors.length; i++) {
            BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 120, 120);
            g.setColor(colors[i]);
            g.fillOval(10, 10, 100, 100);
            g.setColor(Color.DARK_GRAY);
            g.fillOval(38, 42, 12, 12);
            g.fillOval(70, 42, 12, 12);
            g.setStroke(new BasicStroke(5));
            g.drawArc(36, 50 - i * 4, 48, 30 + i * 8, 200, 140);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "gif", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            String name = "face" + (i + 1) + ".gif";
            s.uploads.put(name, new Upload(name, "image/gif", out.toByteArray()));
            Expression e = new Expression();
            e.id = s.next();
            e.type = 1;
            e.sort = i;
            e.url = "/upload/" + name;
            e.width = "120";
            e.height = "120";
            e.created = State.now();
            s.expressions.put(e.id, e);
        }
    }

    // ---- feedback ------------------------------------------------------------------------------------

    private static J feedback(Req r) {
        State.Feedback f = new State.Feedback();
        f.member = r.me.id;
        f.type = r.str("feedbacktype").equals("1") ? 1 : 0;
        f.target = r.need("id", "举报对象不存在");
        f.content = r.need("content", "请输入举报内容");
        f.list = r.str("list");
        f.created = State.now();
        state.feedback.add(f);
        return ok();
    }
}

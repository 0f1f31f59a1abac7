/*
 * Stand-in for the app's server (com.pridavan.go2.http.Request talks to it), run on this machine.
 * It does the work of every Request call on state kept in memory: accounts and login tokens (401
 * for an unknown token), published pages with their uploaded items and files, shares, reads,
 * comments, the ranking, the CEO forum (posts, comments, replies), game scores, the version record
 * and the package to download, and a billing stand-in (nothing is bought unless a test calls
 * recordPurchase). The columns, the template catalogue and the forum posts come from
 * stubs/server/data/templets.json. It also serves plain placeholder images, the published pages
 * and the templates' sample pages, and answers the WeChat code-to-token and user-info calls as the
 * sign-in stand-in. Errors answer {"flag": message} with status 400 (or 500).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class StubServer {

	/** An error answered as {"flag": message}. */
	static class Fail extends RuntimeException {
		final int status;

		Fail(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	static class Account {
		int userId;
		String account;
		String pwd;
		String city;
		JsonObject info = new JsonObject();
		List<Integer> bought = new ArrayList<>();

		String name() {
			return info.has("userName") && !info.get("userName").isJsonNull() ? info.get("userName").getAsString() : account;
		}

		String photo() {
			for (String k : new String[] { "userPhoto", "userPhotoUrl" }) {
				if (info.has(k) && !info.get(k).isJsonNull()) {
					return info.get(k).getAsString();
				}
			}
			return null;
		}
	}

	/** A published page's item, written out as the app's ShareItem. */
	static class Item {
		int resourceId, paramId, page_no, sort;
		String type, flag, actionFlag, resourceUrl;
	}

	static class Cmt {
		int commentId, shareId;
		String commenterName, commenterPhoto, commentTime, replyerName, type, comment;
	}

	static class Rd {
		int id;
		String userName, userPhoto, lookTime;
	}

	static class Pg {
		int shareId, modelId, modelStars, newComment, shareNum;
		Account owner;
		String modelType, modelName, shareTime, shareTitle, shareIntroduce, sharePicture, shareUrl;
		List<Item> items = new ArrayList<>();
		List<Cmt> comments = new ArrayList<>();
		List<Rd> reads = new ArrayList<>();
		JsonElement questions;
	}

	static class Post {
		int postId, moderatorId;
		String postTitle, postContent, postPicture, postTime, postStatus = "up";
	}

	static class CeoC {
		int ceoCommentId, postId, commenterId;
		String commenterTime, comment, commentStatus = "up";
	}

	static class CeoBody {
		CeoC ccb;
		String userName, userPhoto;
	}

	static class Reply {
		int ceoReplyId, ceoCommentId, replyerId;
		String replyerTime, reply, userName, userHead;
	}

	/** Items per page (a test may lower it to see paging with the small catalogue). */
	public static int PAGE_SIZE = 10;
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final String HOLDER = "stubserver.running";
	/** Guards the state; start and stop use the class lock, so stopping never waits on a request in progress. */
	private static final Object LOCK = new Object();

	private static HttpServer server;
	private static String base;
	private static JsonObject data;
	private static int nextId;
	private static Map<String, Account> accounts;
	private static Map<String, Account> tokens;
	private static Map<String, String> weixinTokens;
	private static Set<String> usedCodes;
	private static List<Pg> pages;
	private static List<Post> posts;
	private static List<CeoBody> postComments;
	private static List<Reply> replies;
	private static List<Map<String, Object>> scores;
	private static Map<String, Web.Upload> files;

	/** Starts serving on 127.0.0.1:port; the state made by earlier calls is kept across stop and start. */
	public static synchronized void start(int port) throws IOException {
		stop();
		// A server left running by this class under another class loader (another Robolectric
		// sandbox) still holds the port: stop it first.
		Object old = System.getProperties().get(HOLDER);
		if (old instanceof HttpServer) {
			((HttpServer) old).stop(0);
		}
		if (data == null) {
			load(port);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", StubServer::handle);
		server.start();
		System.getProperties().put(HOLDER, server);
	}

	private static void load(int port) throws IOException {
		base = "http://127.0.0.1:" + port + "/";
		String text = new String(Files.readAllBytes(Paths.get("stubs/server/data/templets.json")), StandardCharsets.UTF_8);
		data = new JsonParser().parse(text.replace("{base}", base)).getAsJsonObject();
		nextId = 1;
		accounts = new HashMap<>();
		tokens = new HashMap<>();
		weixinTokens = new HashMap<>();
		usedCodes = new HashSet<>();
		pages = new ArrayList<>();
		posts = new ArrayList<>();
		postComments = new ArrayList<>();
		replies = new ArrayList<>();
		scores = new ArrayList<>();
		files = new HashMap<>();
		for (JsonElement e : data.getAsJsonArray("posts")) {
			Post p = GSON.fromJson(e, Post.class);
			p.postId = nextId++;
			posts.add(p);
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			System.getProperties().remove(HOLDER, server);
			server = null;
		}
	}

	/** The billing stand-in's only way to record a purchase: a test's own call. */
	public static void recordPurchase(String account, int modelId) {
		synchronized (LOCK) {
			accounts.get(account).bought.add(modelId);
		}
	}

	/** A test's own call: sets the version record that "version" answers (the apk link stays). */
	public static void setVersion(int appId, String showEdition, String upDate, String note) {
		synchronized (LOCK) {
			JsonObject v = data.getAsJsonObject("version");
			v.addProperty("appId", appId);
			v.addProperty("showEdition", showEdition);
			v.addProperty("upDate", upDate);
			v.addProperty("note", note);
		}
	}

	/** A test's own call: the city an account last sent through account/city. */
	public static String city(String account) {
		synchronized (LOCK) {
			return accounts.get(account).city;
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String type = "text/plain; charset=UTF-8";
		Object body;
		try {
			Web.Req r = new Web.Req(ex);
			synchronized (LOCK) {
				body = route(r);
			}
			if (body instanceof Web.Upload) {
				String name = ((Web.Upload) body).name;
				type = name.endsWith(".png") ? "image/png"
						: name.endsWith(".apk") ? "application/vnd.android.package-archive"
								: name.endsWith(".html") ? "text/html; charset=UTF-8" : "application/octet-stream";
				body = ((Web.Upload) body).bytes;
			} else if (!(body instanceof String)) {
				type = "application/json; charset=UTF-8";
				body = GSON.toJson(body);
			}
		} catch (Fail f) {
			status = f.status;
			body = flag(f.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = flag("服务器错误");
		}
		Web.send(ex, status, type, body instanceof byte[] ? (byte[]) body : ((String) body).getBytes(StandardCharsets.UTF_8));
	}

	private static String flag(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("flag", message);
		return o.toString();
	}

	private static Object route(Web.Req r) throws IOException {
		String p = r.path;
		if (p.startsWith("img/")) {
			return new Web.Upload(p, Web.png(64, 64, colour(p)));
		} else if (p.startsWith("file/")) {
			if (!files.containsKey(p)) {
				throw new Fail(404, "文件不存在");
			}
			return files.get(p);
		} else if (p.startsWith("templet/") && p.endsWith(".html")) {
			return html(p, sample(templet(Integer.parseInt(p.substring(8, p.length() - 5)))));
		}
		switch (p) {
		case "page.html":
		case "page2.html":
			return html(p, published(page(r.num("shareId")), r, p.equals("page.html")));
		case "version":
			return data.get("version");
		case "download/go2.apk":
			return new Web.Upload(p, Web.apk(data.get("version").toString()));
		// Only code is read here; WeChat's endpoint also requires appid, secret and grant_type,
		// and reports a refusal as errcode and errmsg in JSON, where this answers status 400 with
		// a flag.
		case "sns/oauth2/access_token":
			return weixinToken(r.get("code"));
		case "sns/userinfo":
			// A token here stays good for as long as the server state lasts, while WeChat's OAuth
			// tokens expire after 7200 seconds.
			if (r.get("openid") == null || !r.get("openid").equals(weixinTokens.get(r.get("access_token")))) {
				throw new Fail(400, "invalid access_token");
			}
			return data.get("weixin");
		case "account/register":
			return register(r.get("account"), r.get("pwd"));
		case "account/login":
			Account a = accounts.get(r.get("account"));
			if (a == null || !a.pwd.equals(r.get("pwd"))) {
				throw new Fail(400, "账号或密码错误");
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, a);
			return "\"" + token + "\"";
		default:
			return api(p, r, me(r));
		}
	}

	/** The calls that need a login. */
	private static Object api(String p, Web.Req r, Account me) throws IOException {
		switch (p) {
		case "account/info":
			// the profile reads sex as 男/女, whichever form was sent
			JsonObject mine = new JsonParser().parse(me.info.toString()).getAsJsonObject();
			mine.addProperty("userSex", sex(me, "男", "女"));
			return mine;
		case "account/update":
			String photo = me.photo();
			me.info = new JsonParser().parse(r.get("data")).getAsJsonObject();
			me.info.addProperty("userPhoto", r.files.containsKey("photo") ? store(r.files.get("photo")) : photo);
			return "ok";
		case "account/city":
			me.city = r.get("city");
			return "ok";
		case "templet/column":
			return data.get("columns");
		case "templet/list":
			List<JsonObject> column = new ArrayList<>();
			data.getAsJsonArray("templets").forEach(e -> column.add(e.getAsJsonObject()));
			column.removeIf(t -> r.get("column") != null && !r.get("column").equals(t.get("column").getAsString()));
			column.sort((x, y) -> x.get("modelId").getAsInt() - y.get("modelId").getAsInt());
			List<Map<String, Object>> all = new ArrayList<>();
			for (JsonObject t : paged(column, t -> t.get("modelId").getAsInt(), r.get("method"), r.num("id"))) {
				all.add(modelItem(t));
			}
			return map("all", all);
		case "templet/data":
			JsonObject t = templet(r.num("modelId"));
			return map("templet_width", t.get("templet_width"), "pages", t.get("pages"));
		case "templet/question":
			JsonObject q = templet(r.num("modelId")).getAsJsonObject("question");
			if (q == null) {
				throw new Fail(400, "不是问答模板");
			}
			q.addProperty("pagesSum", q.getAsJsonArray("list").size() + 1);
			return q;
		case "templet/purchase":
			List<Map<String, Object>> bought = new ArrayList<>();
			for (int modelId : me.bought) {
				bought.add(modelItem(templet(modelId)));
			}
			return bought;
		case "page/new":
			Pg pg = new Pg();
			JsonObject model = templet(r.num("modelId"));
			pg.shareId = nextId++;
			pg.owner = me;
			pg.modelId = r.num("modelId");
			pg.modelStars = r.num("modelStars");
			pg.modelType = model.get("modelType").getAsString();
			pg.modelName = pg.shareTitle = model.get("modelName").getAsString();
			pages.add(pg);
			return String.valueOf(pg.shareId);
		case "page/item":
			Item item = new Item();
			item.resourceId = nextId++;
			item.paramId = r.num("paramId");
			item.page_no = r.num("page_no");
			item.sort = r.num("sort");
			item.type = r.get("type");
			item.flag = r.get("flag");
			item.actionFlag = r.get("actionFlag");
			item.resourceUrl = r.files.containsKey("file") ? store(r.files.get("file")) : r.get("content");
			page(r.num("shareId")).items.add(item);
			return "ok";
		case "page/questions":
			page(r.num("shareId")).questions = new JsonParser().parse(r.get("data"));
			return "ok";
		case "page/share":
			Pg shared = page(r.num("shareId"));
			shared.shareNum++;
			if (shared.shareUrl == null) {
				shared.shareTime = now();
				shared.shareUrl = base + "page.html?shareId=" + shared.shareId;
			}
			if (r.get("shareTitle") != null) {
				shared.shareTitle = r.get("shareTitle");
				shared.shareIntroduce = r.get("shareIntroduce");
			}
			if (r.files.containsKey("picture")) {
				shared.sharePicture = store(r.files.get("picture"));
			}
			return "\"" + shared.shareUrl.replace("=", ",") + "\"";
		case "page/items":
			return map("list", page(r.num("shareId")).items);
		case "page/item/delete":
			page(r.num("shareId")).items.removeIf(i -> i.sort == r.num("sort"));
			return "ok";
		case "page/clear":
			// the header ("disabled") stays: the timeline editor re-uploads only its entries
			page(r.num("shareId")).items.removeIf(i -> !"disabled".equals(i.flag));
			return "ok";
		case "page/item/update":
			for (Pg each : pages) {
				for (Item i : each.items) {
					if (i.resourceId == r.num("resourceId")) {
						i.resourceUrl = r.files.containsKey("file") ? store(r.files.get("file")) : r.get("content");
						return "ok";
					}
				}
			}
			throw new Fail(400, "内容不存在");
		case "page/list":
			List<Map<String, Object>> list = new ArrayList<>();
			for (Pg each : paged(where(published(), x -> x.owner == me), x -> x.shareId, "new", r.num("id"))) {
				list.add(map("modelType", each.modelType, "shareId", each.shareId, "newComment", each.newComment,
						"shareTime", each.shareTime, "shareTitle", each.shareTitle, "sharePicture", each.sharePicture,
						"modelStars", each.modelStars, "shareUrl", each.shareUrl));
			}
			return list;
		case "page/comments":
			Pg info = page(r.num("shareId"));
			if (info.owner == me) {
				info.newComment = 0;
			}
			return pageData(info, paged(info.comments, c -> c.commentId, r.get("method"), r.num("id")));
		case "page/reads":
			Pg read = page(r.num("shareId"));
			return pageData(read, paged(read.reads, x -> x.id, r.get("method"), r.num("id")));
		case "page/comment":
			Cmt c = GSON.fromJson(r.get("data"), Cmt.class);
			Pg commented = page(c.shareId);
			c.commentId = nextId++;
			c.commenterName = me.name();
			c.commenterPhoto = me.photo();
			c.commentTime = now();
			commented.comments.add(c);
			if (commented.owner != me) {
				commented.newComment++;
			}
			return "ok";
		case "page/ranking":
			List<Pg> ranked = published();
			ranked.sort((x, y) -> y.reads.size() - x.reads.size());
			List<Map<String, Object>> rankings = new ArrayList<>();
			for (Pg each : ranked) {
				Map<String, Object> m = pageInfo(each);
				m.putAll(map("userId", each.owner.userId, "shareTime", each.shareTime, "sharePicture", each.sharePicture,
						"userName", each.owner.name(), "userSex", sex(each.owner, "1", "2"), "userPhoto", each.owner.photo()));
				rankings.add(m);
			}
			Map<String, Object> entity = maxima();
			entity.put("rankings", rankings);
			return entity;
		case "game/score":
			scores.add(map("modelId", r.num("modelId"), "openId", r.num("openId"), "userName", r.get("userName"),
					"score", r.num("score")));
			return "ok";
		case "post/list":
			return paged(posts, x -> x.postId, r.get("method"), r.num("id"));
		case "post/data":
			return Collections.singletonList(post(r.num("postId")));
		case "post/comments":
			return paged(where(postComments, x -> x.ccb.postId == r.num("postId")), x -> x.ccb.ceoCommentId,
					r.get("method"), r.num("id"));
		case "post/comment":
			CeoBody b = new CeoBody();
			b.ccb = new CeoC();
			b.ccb.ceoCommentId = nextId++;
			b.ccb.postId = post(r.num("postId")).postId;
			b.ccb.commenterId = me.userId;
			b.ccb.commenterTime = now();
			b.ccb.comment = r.get("content");
			b.userName = me.name();
			b.userPhoto = me.photo();
			postComments.add(b);
			return "ok";
		case "post/reply":
			Reply reply = new Reply();
			reply.ceoCommentId = r.num("commentId");
			if (postComments.stream().noneMatch(x -> x.ccb.ceoCommentId == reply.ceoCommentId)) {
				throw new Fail(400, "评论不存在");
			}
			reply.ceoReplyId = nextId++;
			reply.replyerId = me.userId;
			reply.replyerTime = now();
			reply.reply = r.get("content");
			reply.userName = me.name();
			reply.userHead = me.photo();
			replies.add(reply);
			return "ok";
		case "post/replies":
			return paged(where(replies, x -> x.ceoCommentId == r.num("commentId")), x -> x.ceoReplyId,
					r.get("method"), r.num("id"));
		default:
			throw new Fail(404, "没有这个接口");
		}
	}

	private static Account me(Web.Req r) {
		Account a = r.get("token") == null ? null : tokens.get(r.get("token"));
		if (a == null) {
			throw new Fail(401, "请先登录");
		}
		return a;
	}

	private static String register(String account, String pwd) {
		if (account == null || pwd == null) {
			throw new Fail(400, "账号和密码不能为空");
		}
		Account a = accounts.get(account);
		if (a != null && !a.pwd.equals(pwd)) {
			throw new Fail(400, "账号已存在");
		}
		if (a == null) {
			a = new Account();
			a.userId = nextId++;
			a.account = account;
			a.pwd = pwd;
			accounts.put(account, a);
		}
		return "ok";
	}

	/** WeChat sign-in stand-in: a code is good once and gives a token for the WeChat user of the data file. */
	private static Object weixinToken(String code) {
		// Codes never expire here; WeChat's are good once and for five minutes.
		if (code == null || !usedCodes.add(code)) {
			throw new Fail(400, "invalid code");
		}
		String openid = data.getAsJsonObject("weixin").get("openid").getAsString();
		String token = UUID.randomUUID().toString().replace("-", "");
		weixinTokens.put(token, openid);
		// WeChat's answer also carries expires_in, refresh_token and scope; this one has only
		// openid and access_token.
		return map("openid", openid, "access_token", token);
	}

	/**
	 * One page of a list kept oldest first, answered newest first. The app's GET_NEW sends "old"
	 * (items newer than the anchor id, or the newest when the anchor is 0) and its GET_OLD sends
	 * "new" (items older than the anchor).
	 */
	static <T> List<T> paged(List<T> all, ToIntFunction<T> id, String method, int anchor) {
		List<T> out = new ArrayList<>();
		if (anchor != 0 && !"new".equals(method)) {
			for (T t : all) {
				if (id.applyAsInt(t) > anchor && out.size() < PAGE_SIZE) {
					out.add(0, t);
				}
			}
		} else {
			for (int i = all.size() - 1; i >= 0 && out.size() < PAGE_SIZE; i--) {
				if (anchor == 0 || id.applyAsInt(all.get(i)) < anchor) {
					out.add(all.get(i));
				}
			}
		}
		return out;
	}

	private static JsonObject templet(int modelId) {
		for (JsonElement e : data.getAsJsonArray("templets")) {
			if (e.getAsJsonObject().get("modelId").getAsInt() == modelId) {
				return e.getAsJsonObject();
			}
		}
		throw new Fail(400, "模板不存在");
	}

	/** A template as the app's Model_item. */
	private static Map<String, Object> modelItem(JsonObject t) {
		int modelId = t.get("modelId").getAsInt();
		int shares = 0;
		for (Pg pg : pages) {
			shares += pg.modelId == modelId ? pg.shareNum : 0;
		}
		Map<String, Object> m = map("modelId", modelId, "modelName", t.get("modelName"), "modelType", t.get("modelType"),
				"modelShare", shares, "modelPictureUrl", base + "img/model_" + modelId + ".png", "modelStars",
				t.get("modelStars"), "modelPrice", t.get("modelPrice"), "pagesNum", t.has("question")
						? t.getAsJsonObject("question").getAsJsonArray("list").size() + 1 : t.getAsJsonArray("pages").size(),
				"modelStatus", "up");
		if (t.has("parents")) {
			m.put("parents", t.get("parents"));
		}
		if (t.has("html")) {
			// a quesion template opens in WebModelActivity, which appends the viewer's fields with "&"
			String query = t.get("modelType").getAsString().equals("quesion") ? "?modelId=" + modelId : "";
			m.put("modelUrl", base + "templet/" + modelId + ".html" + query);
		}
		return m;
	}

	private static Pg page(int shareId) {
		for (Pg pg : pages) {
			if (pg.shareId == shareId) {
				return pg;
			}
		}
		throw new Fail(400, "页面不存在");
	}

	private static Post post(int postId) {
		for (Post p : posts) {
			if (p.postId == postId) {
				return p;
			}
		}
		throw new Fail(400, "帖子不存在");
	}

	private static List<Pg> published() {
		return where(pages, pg -> pg.shareUrl != null);
	}

	private static <T> List<T> where(List<T> all, Predicate<T> keep) {
		return all.stream().filter(keep).collect(Collectors.toList());
	}

	private static Map<String, Object> pageInfo(Pg pg) {
		return map("shareId", pg.shareId, "modelId", pg.modelId, "clickNum", pg.reads.size(), "commentNum",
				pg.comments.size(), "shareNum", pg.shareNum, "shareUrl", pg.shareUrl, "num", pg.comments.size());
	}

	/** The largest read, share and comment counts of all published pages (the bars' full length). */
	private static Map<String, Object> maxima() {
		int read = 0, share = 0, diss = 0;
		for (Pg pg : published()) {
			read = Math.max(read, pg.reads.size());
			share = Math.max(share, pg.shareNum);
			diss = Math.max(diss, pg.comments.size());
		}
		return map("readMax", read, "shareMax", share, "dissMax", diss);
	}

	private static Map<String, Object> pageData(Pg pg, List<?> comments) {
		Map<String, Object> m = maxima();
		m.put("pageinfo", pageInfo(pg));
		m.put("comments", comments);
		return m;
	}

	/** The account's sex as sent (WeChat's "1"/"2" or the profile's "男"/"女"), in the form given. */
	private static String sex(Account a, String man, String woman) {
		JsonElement s = a.info.get("userSex");
		String v = s == null || s.isJsonNull() ? null : s.getAsString();
		return "1".equals(v) || "男".equals(v) ? man : "2".equals(v) || "女".equals(v) ? woman : v;
	}

	private static String store(Web.Upload upload) {
		int dot = upload.name.lastIndexOf('.');
		String name = "file/" + (nextId++) + (dot < 0 ? "" : upload.name.substring(dot));
		files.put(name, upload);
		return base + name;
	}

	/** The published page; opening page.html counts a read, page2.html is the owner's view with the counts. */
	private static String published(Pg pg, Web.Req r, boolean count) {
		if (count) {
			Rd rd = new Rd();
			rd.id = nextId++;
			rd.userName = r.get("commenterName") == null ? "游客" : r.get("commenterName");
			rd.userPhoto = r.get("commenterPhoto");
			rd.lookTime = now();
			pg.reads.add(rd);
		}
		StringBuilder sb = new StringBuilder("<h1>").append(esc(pg.shareTitle)).append("</h1><p>")
				.append(esc(pg.shareIntroduce)).append("</p>");
		// the items arrive one at a time in any order: drawn by entry (sort; the timeline editor's
		// re-uploads have no page), page and param, as the app lists them
		List<Item> items = new ArrayList<>(pg.items);
		items.sort(Comparator.comparingInt((Item i) -> i.sort).thenComparingInt(i -> i.page_no).thenComparingInt(i -> i.paramId));
		for (Item i : items) {
			String v = i.resourceUrl == null ? "" : i.resourceUrl;
			if (v.startsWith(base) && v.endsWith(".mp3")) {
				sb.append("<audio controls src='").append(v).append("'></audio>");
			} else if (v.startsWith("http")) {
				sb.append("<img style='max-width:100%' src='").append(v).append("'/>");
			} else if ("essay".equals(pg.modelType) && "content".equals(i.flag)) {
				sb.append(essay(pg, Web.decode(v)));
			} else {
				sb.append("<p>").append(esc(v)).append("</p>");
			}
		}
		if (pg.questions != null) {
			for (JsonElement e : pg.questions.getAsJsonArray()) {
				JsonObject q = e.getAsJsonObject();
				sb.append("<h3>").append(esc(q.getAsJsonObject("question").get("question").getAsString())).append("</h3>");
				for (JsonElement a : q.getAsJsonArray("answers")) {
					sb.append("<p>").append(esc(a.getAsString())).append("</p>");
				}
			}
		}
		if (!count) {
			sb.append("<p>阅读 ").append(pg.reads.size()).append(" · 分享 ").append(pg.shareNum).append(" · 评论 ")
					.append(pg.comments.size()).append("</p>");
			for (Cmt c : pg.comments) {
				sb.append("<p>").append(esc(c.commenterName)).append("：").append(esc(c.comment)).append("</p>");
			}
		}
		return sb.toString();
	}

	/** An essay's html with each picture's local path replaced by the uploaded file named after it. */
	private static String essay(Pg pg, String html) {
		for (Item i : pg.items) {
			if (i.flag != null && i.flag.startsWith("$i_")) {
				html = html.replaceAll("src=\"[^\"]*\"(\\s*name='" + Pattern.quote(i.flag) + "')",
						"src=\"" + i.resourceUrl + "\"$1");
			}
		}
		return html;
	}

	/** A template's sample page (pages, tool, game, quesion), with the best game scores. */
	private static String sample(JsonObject t) {
		StringBuilder sb = new StringBuilder("<h1>").append(esc(t.get("modelName").getAsString())).append("</h1>")
				.append(t.get("html").getAsString());
		for (JsonElement p : t.getAsJsonArray("pages")) {
			for (JsonElement i : p.getAsJsonObject().getAsJsonArray("items")) {
				JsonElement res = i.getAsJsonObject().get("resource");
				if (res != null && res.getAsString().startsWith("http")) {
					sb.append("<img style='width:100%' src='").append(res.getAsString()).append("'/>");
				}
			}
		}
		List<Map<String, Object>> best = new ArrayList<>();
		for (Map<String, Object> s : scores) {
			if (s.get("modelId").equals(t.get("modelId").getAsInt())) {
				best.add(s);
			}
		}
		best.sort((x, y) -> (Integer) y.get("score") - (Integer) x.get("score"));
		for (Map<String, Object> s : best.subList(0, Math.min(10, best.size()))) {
			sb.append("<p>").append(esc(String.valueOf(s.get("userName")))).append(" ").append(s.get("score")).append("</p>");
		}
		return sb.toString();
	}

	private static Web.Upload html(String name, String content) {
		String page = "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'>"
				+ "</head><body>" + content + "</body></html>";
		return new Web.Upload(name, page.getBytes(StandardCharsets.UTF_8));
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** A light colour picked by name, so placeholders tell apart and dark text stays readable. */
	private static int colour(String name) {
		int[] palette = { 0xF4C2C2, 0xC2E0F4, 0xC8F4C2, 0xF4EBC2, 0xDCC2F4, 0xC2F4EE, 0xF4D9C2, 0xE0E0E0 };
		return palette[Math.floorMod(name.hashCode(), palette.length)];
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static Map<String, Object> map(Object... pairs) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			m.put((String) pairs[i], pairs[i + 1]);
		}
		return m;
	}
}

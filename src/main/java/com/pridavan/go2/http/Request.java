/*
 * Builds and sends every server call through one shared AsyncHttpClient. Each public method picks
 * a path and packs its arguments with params, which drops nulls, uploads local files and adds the
 * token. It then hands them to get or post, which prefix R.string.server_url and tag the request
 * with the caller's Context. Reads go out as GET and changes as POST; the handler passed in
 * decides how the reply is parsed. cancel uses the Context tag to stop one screen's pending calls.
 */
package com.pridavan.go2.http;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.pridavan.go2.MyApplication;
import com.pridavan.go2.R;
import com.pridavan.go2.base.http.BaseResponHandler;
import com.pridavan.go2.bean.Comment;
import com.pridavan.go2.bean.Share;
import com.pridavan.go2.bean.ShareItem;
import com.pridavan.go2.bean.TempletPageQuestionUpload;
import com.pridavan.go2.bean.UploadPageItem;
import com.pridavan.go2.bean.UserBean;
import com.pridavan.go2.bean.WeixinAccount;
import com.pridavan.go2.bean.WeixinData;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * 服务器接口：地址由 R.string.server_url 拼成，每个请求都带上登录后保存的 token
 */
public class Request {

	/**
	 * Created lazily by getInstance and never reset.
	 */
	private static Request instance;

	/**
	 * One client serves every call, which is what lets cancel reach requests made by any method
	 * here.
	 */
	private AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * synchronized so that two threads calling it first at the same moment still share one
	 * instance.
	 */
	public static synchronized Request getInstance() {
		if (instance == null) {
			instance = new Request();
		}
		return instance;
	}

	/**
	 * 取消该界面发出的所有请求
	 */
	public static void cancel(Context context) {
		// true lets running requests be interrupted, not only queued ones. Calling this before any
		// request still builds the singleton.
		getInstance().client.cancelRequests(context, true);
	}

	/**
	 * path has no leading slash and is appended as is, so server_url must end with one for the
	 * address to be well formed.
	 */
	private void get(Context ctx, String path, RequestParams params, ResponseHandlerInterface handler) {
		client.get(ctx, ctx.getString(R.string.server_url) + path, params, handler);
	}

	private void post(Context ctx, String path, RequestParams params, ResponseHandlerInterface handler) {
		client.post(ctx, ctx.getString(R.string.server_url) + path, params, handler);
	}

	/**
	 * 参数按 名字、值 成对给出，空值不发送，已存在的文件作为文件上传；最后加上 token
	 */
	private static RequestParams params(Object... pairs) {
		// Values sit at odd indexes, so pairs must have even length. An odd count throws
		// ArrayIndexOutOfBoundsException, and a name that is not a String throws
		// ClassCastException.
		RequestParams params = new RequestParams();
		for (int i = 0; i < pairs.length; i += 2) {
			Object value = pairs[i + 1];
			if (value instanceof File) {
				try {
					// A file that cannot be opened throws FileNotFoundException, which is caught,
					// so that field is quietly left out.
					params.put((String) pairs[i], (File) value);
				} catch (FileNotFoundException e) {
				}
			} else if (value != null) {
				// Any other non-null value is sent as text, so an int 12 becomes "12". A null
				// value sends no field at all; for example, status null in findTempletList adds no
				// status.
				params.put((String) pairs[i], String.valueOf(value));
			}
		}
		// The token is added after the pairs on every call, including calls with no arguments such
		// as findRanking.
		params.put("token", MyApplication.getToken());
		return params;
	}

	/**
	 * 路径是本地已有的文件时返回该文件，否则返回 null
	 */
	private static File file(String path) {
		// Checks isFile, so a directory, a missing path or a remote address all give null.
		File f = path == null ? null : new File(path);
		return f != null && f.isFile() ? f : null;
	}

	/**
	 * Read calls like this use get, so loopj puts the parameters in the query string.
	 */
	public void findTempletData(Context ctx, int modelId, TempletDataRespons handler) {
		get(ctx, "templet/data", params("modelId", modelId), handler);
	}

	public void findQuestionTempletData(Context ctx, int modelId, TempletQuestionDataRespons handler) {
		get(ctx, "templet/question", params("modelId", modelId), handler);
	}

	public void findTempletList(Context ctx, String type, int id, String status, String column,
			TempletAllListRespons handler) {
		get(ctx, "templet/list", params("method", type, "id", id, "status", status, "column", column), handler);
	}

	public void findTempletColumn(Context ctx, BaseResponHandler<List<String>> handler) {
		get(ctx, "templet/column", params(), handler);
	}

	public void findpurchasetemplet(Context ctx, int id, TempletListRespons handler) {
		get(ctx, "templet/purchase", params("id", id), handler);
	}

	public void findAllPage(Context ctx, int id, PageRespons handler) {
		get(ctx, "page/list", params("id", id), handler);
	}

	public void findPageStatistics(Context ctx, int shareId, String method, int id, PageInfoRespons handler) {
		get(ctx, "page/comments", params("shareId", shareId, "method", method, "id", id), handler);
	}

	public void sendPageInvitation(Context ctx, Comment comment, BaseResponHandler<String> handler) {
		// The whole Comment goes as one JSON string under data, so fields without getters, such as
		// shareId and type, are included.
		post(ctx, "page/comment", params("data", new Gson().toJson(comment)), handler);
	}

	public void findSnapchatInfo(Context ctx, int shareId, String method, int id, ReadInfoRespons handler) {
		get(ctx, "page/reads", params("shareId", shareId, "method", method, "id", id), handler);
	}

	public void findRanking(Context ctx, RankingRespons handler) {
		get(ctx, "page/ranking", params(), handler);
	}

	public void findInvitationList(Context ctx, int id, String method, InvitationRespons handler) {
		get(ctx, "post/list", params("id", id, "method", method), handler);
	}

	public void findInvitationData(Context ctx, int postId, BaseResponHandler<String> handler) {
		get(ctx, "post/data", params("postId", postId), handler);
	}

	public void findInvitationCommentList(Context ctx, int postId, int id, String method,
			CeoCommentRespons handler) {
		get(ctx, "post/comments", params("postId", postId, "id", id, "method", method), handler);
	}

	public void commentPost(Context ctx, int postId, String content, BaseResponHandler<String> handler) {
		post(ctx, "post/comment", params("postId", postId, "content", content), handler);
	}

	public void replyerPost(Context ctx, String content, int commentId, BaseResponHandler<String> handler) {
		post(ctx, "post/reply", params("content", content, "commentId", commentId), handler);
	}

	public void findReplyCommentList(Context ctx, int commentId, int id, String method, ReplyRespons handler) {
		get(ctx, "post/replies", params("commentId", commentId, "id", id, "method", method), handler);
	}

	/**
	 * 新建一个页面，返回它的 shareId
	 */
	public void upValue(Context ctx, int modelId, int modelStars, BaseResponHandler<Integer> handler) {
		post(ctx, "page/new", params("modelId", modelId, "modelStars", modelStars), handler);
	}

	/**
	 * 记录一次分享，返回页面地址（带引号，"=" 写作 ","）
	 */
	public void upShareValue(Context ctx, int shareId, Share s, BaseResponHandler<String> handler) {
		// picture is attached only when the share picture path is an existing local file;
		// otherwise params drops the null.
		post(ctx, "page/share", params("shareId", shareId, "shareTitle", s.getShareTitle(), "shareIntroduce",
				s.getShareIntroduce(), "shareAddress", s.getShareAddress(), "picture", file(s.getSharePicture())),
				handler);
	}

	/**
	 * 上传页面的一项内容：文字或文件
	 */
	public void upLoadFile(Context ctx, UploadPageItem data, int shareId, BaseResponHandler<String> handler) {
		// f decides what is sent. For an existing local file, the file goes under file, and
		// content is null and dropped. For any other string, such as plain text, content carries
		// it and file is dropped, so exactly one of the two is sent.
		File f = file(data.getContent());
		post(ctx, "page/item", params("shareId", shareId, "page_no", data.getPage_no(), "paramId",
				data.getItem_no(), "type", data.getType(), "flag", data.getFlag(), "actionFlag",
				data.getActionFlag(), "sort", data.getSort(), "content", f == null ? data.getContent() : null,
				"file", f), handler);
	}

	public void UploadUserQuestion(Context ctx, List<TempletPageQuestionUpload> list, int shareId,
			BaseResponHandler<String> handler) {
		// The list is sent as a single JSON string under data.
		post(ctx, "page/questions", params("shareId", shareId, "data", new Gson().toJson(list)), handler);
	}

	public void getShareInvitationModel(Context ctx, int shareId, BaseResponHandler<List<ShareItem>> handler) {
		get(ctx, "page/items", params("shareId", shareId), handler);
	}

	public void deleteInvitationModel(Context ctx, int sort, int shareId, BaseResponHandler<String> handler) {
		post(ctx, "page/item/delete", params("sort", sort, "shareId", shareId), handler);
	}

	/**
	 * 清空页面已上传的内容，之后重新上传
	 */
	public void deleteShare(Context ctx, int shareId, BaseResponHandler<String> handler) {
		post(ctx, "page/clear", params("shareId", shareId), handler);
	}

	public void uploadInvitationModel(Context ctx, String typeName, String resourceUrl, int resourceId,
			BaseResponHandler<String> handler) {
		// Same rule as upLoadFile: a local file is uploaded, and any other resourceUrl is sent as
		// content text.
		File f = file(resourceUrl);
		post(ctx, "page/item/update", params("type", typeName, "resourceId", resourceId, "content",
				f == null ? resourceUrl : null, "file", f), handler);
	}

	public void gameResult(Context ctx, int modelId, int openId, String userName, String userPhoto, int score,
			NoDataRespons handler) {
		// userPhoto is sent as text even when it is a local path, unlike in UpdateAccountInfo.
		post(ctx, "game/score", params("modelId", modelId, "openId", openId, "userName", userName, "userPhoto",
				userPhoto, "score", score), handler);
	}

	public void upLoadLbs(Context ctx, String city, NoDataRespons handler) {
		post(ctx, "account/city", params("city", city), handler);
	}

	/**
	 * 登录，返回 token
	 */
	public void loginAccount(Context ctx, String account, String pwd, BaseResponHandler<String> handler) {
		post(ctx, "account/login", params("account", account, "pwd", pwd), handler);
	}

	public void requestAccount(Context ctx, String account, String pwd, BaseResponHandler<String> handler) {
		post(ctx, "account/register", params("account", account, "pwd", pwd), handler);
	}

	public void UpdateAccountInfo(Context ctx, UserBean user, BaseResponHandler<String> handler) {
		// The JSON in data always carries userPhoto as text. The photo file part is added only
		// when that value names an existing local file.
		post(ctx, "account/update", params("data", new Gson().toJson(user), "photo", file(user.getUserPhoto())),
				handler);
	}

	public void getAccountInfo(Context ctx, AccountInfoRespon handler) {
		get(ctx, "account/info", params(), handler);
	}

	public void updateVersion(Context ctx, VersionRespon handler) {
		get(ctx, "version", params(), handler);
	}

	public void requestFileDown(Context ctx, String url, DownloadRespons handler) {
		// The url is used as given, without server_url, params or token; the handler writes the
		// body to its own file.
		client.get(ctx, url, handler);
	}

	/**
	 * This call also goes to server_url, with the token added like any other call.
	 */
	public void weixinLogin(Context ctx, String code, BaseResponHandler<WeixinData> handler) {
		get(ctx, "sns/oauth2/access_token", params("code", code), handler);
	}

	public void weixinGetUserInfo(Context ctx, String openId, String accessToken,
			BaseResponHandler<WeixinAccount> handler) {
		get(ctx, "sns/userinfo", params("openid", openId, "access_token", accessToken), handler);
	}
}

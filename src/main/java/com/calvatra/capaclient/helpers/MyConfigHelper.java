/*
 * Gathers static helpers that screens call directly: toasts, string and int preference reads and
 * writes, intents for the article, web, camera, gallery and crop screens, photo naming, storage
 * paths and JPEG compression. Starred and liked article ids are kept as ArrayList<String> values
 * in ACache under fixed keys; each helper reads the list, changes it and writes the whole list
 * back, and getStarList replaces the starred list with ids fetched from the server.
 * goContentWithArticle picks the screen for an article from its category.
 */
package com.calvatra.capaclient.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.calvatra.capaclient.activities.ContentActivity;
import com.calvatra.capaclient.activities.WebViewActivity;
import com.calvatra.capaclient.controls.ACache;
import com.calvatra.capaclient.models.Article;
import com.calvatra.capaclient.others.CapaApplication;
import com.calvatra.capaclient.others.Constants;
import com.calvatra.capaclient.services.ArticleService;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class MyConfigHelper {

	/******************************************************* SHOW MESSAGE ******************************************************************/
	/**
	 * 显示Toast短消息
	 * 
	 * @param mContext
	 * @param msg
	 */
	public static void showMsgShort(Context mContext, String msg) {
		Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * 显示Toast长消息
	 * 
	 * @param mContext
	 * @param msg
	 */
	public static void showMsgLong(Context mContext, String msg) {
		Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
		toast.show();
	}

	/******************************************************* SHAREPREFERENCE ******************************************************************/
	/**
	 * 获取用户信息
	 * 
	 * @param mContext
	 * @param whichSp
	 * @param field
	 */
	public static String getSharePreStr(Context mContext, String whichSp, String field) {
		// A missing key reads as an empty string here and as 0 in getSharePreInt, so a stored
		// empty or zero value cannot be told apart from an absent one.
		SharedPreferences sp = mContext.getSharedPreferences(whichSp, mContext.MODE_PRIVATE);
		return sp.getString(field, "");
	}

	public static int getSharePreInt(Context mContext, String whichSp, String field) {
		SharedPreferences sp = mContext.getSharedPreferences(whichSp, mContext.MODE_PRIVATE);
		return sp.getInt(field, 0);
	}

	/**
	 * 写入用户信息
	 * 
	 * @param mContext
	 * @param whichSp
	 * @param field
	 * @param value
	 */
	public static void putSharePreStr(Context mContext, String whichSp, String field, String value) {
		SharedPreferences sp = mContext.getSharedPreferences(whichSp, mContext.MODE_PRIVATE);
		// commit writes synchronously, so the call returns only after the value is saved.
		sp.edit().putString(field, value).commit();
	}

	public static void putSharePreInt(Context mContext, String whichSp, String field, int value) {
		SharedPreferences sp = mContext.getSharedPreferences(whichSp, mContext.MODE_PRIVATE);
		sp.edit().putInt(field, value).commit();
	}

	/****************************************************** INTENT ******************************************************************/
	/**
	 * 封装articleId意图
	 * 
	 * @param mContext
	 * @param _id
	 * @return
	 */
	public static Intent putContentId(Context mContext, String _id) {
		Intent intent = new Intent(mContext, ContentActivity.class);
		Bundle bundle = new Bundle();
		// The id goes in as a String under "_id"; goContentWithArticle puts a whole Article under
		// the same key, so ContentActivity may receive either.
		bundle.putString("_id", _id);
		intent.putExtras(bundle);
		return intent;
	}
   /*****************************************************START  ARTICLE    STARLIST GOODLIST********************************************************************/
	/**
	 * 判断文章是否在星标列表中
	 * 
	 * @param mContext
	 * @param articleId
	 */
	public static boolean checkArticleInStarList(Context mContext, String articleId) {
		ACache aCache = ACache.get(mContext);
		// A missing cache entry reads as null and counts as not starred.
		ArrayList<String> starList = (ArrayList<String>) aCache.getAsObject(Constants.CONSTANTS_FILE_STARLIST);
		if (starList != null && starList.contains(articleId))
			return true;
		else
			return false;
	}

	/**
	 * 保存星标文章ID列表到缓存
	 * 
	 * @param mContext
	 * @param articleId
	 */
	public static void putArticle2StarList(Context mContext, String articleId) {
		ACache aCache = ACache.get(mContext);
		ArrayList<String> starList = (ArrayList<String>) aCache.getAsObject(Constants.CONSTANTS_FILE_STARLIST);
		if (starList == null) {
			starList = new ArrayList<String>();
		}
		// The membership check keeps ids unique, so starring twice stores a single entry.
		if (!starList.contains(articleId)) {
			starList.add(articleId);
		}
		// The whole list is written back on every call, even when nothing changed.
		aCache.put(Constants.CONSTANTS_FILE_STARLIST, starList);
	}

	/**
	 * 从缓存中删除星标文章ID
	 * 
	 * @param mContext
	 * @param articleId
	 */
	public static void deleteArticle2StarList(Context mContext, String articleId) {
		ACache aCache = ACache.get(mContext);
		ArrayList<String> starList = (ArrayList<String>) aCache.getAsObject(Constants.CONSTANTS_FILE_STARLIST);
		// A missing list is written back as an empty one, so after a delete the key always exists.
		if (starList == null) {
			starList = new ArrayList<String>();
		}
		if (starList.contains(articleId)) {
			starList.remove(articleId);
		}
		aCache.put(Constants.CONSTANTS_FILE_STARLIST, starList);
	}

	/**
	 * 从服务器获取星标列表并保存到缓存
	 * 
	 * @param mContext
	 */
	public static void getStarList(Context mContext) {
		final Context mContext_r = mContext;
		final ACache aCache = ACache.get(mContext);
		// Filled in the callback and written to the cache only on success, replacing any ids
		// starred locally; on failure the cached list stays as it was.
		final ArrayList<String> arrayList = new ArrayList<String>();
		RequestParams param = new RequestParams();
		String uid = "";
		param.add(uid, "");
		// The progress HUD is dismissed on success; on failure it becomes an error display showing
		// the server or network message.
		SVProgressHUD.show(mContext_r);
		ArticleService.getStarList(param, new APIHelper.IResponseHandler() {
			@Override
			public void onSuccess(Object obj) {
				SVProgressHUD.dismiss(mContext_r);
				// A null result saves an empty list, which clears the cached stars.
				ArrayList<Article> articleArrayList = (ArrayList<Article>) obj;
				if (articleArrayList != null) {
					for (Article article : articleArrayList) {
						arrayList.add(article.get_id());
					}
				}
				aCache.put(Constants.CONSTANTS_FILE_STARLIST, arrayList);
			}

			@Override
			public void onFailure(String errmsg) {
				SVProgressHUD.showErrorWithStatus(mContext_r, errmsg);
			}
		});
	}

	/**
	 * 检查新闻是否在点赞列表中
	 * 
	 * @param mContext
	 * @param _id
	 * @return
	 */
	public static boolean checkGoodList(Context mContext, String _id) {
		ACache aCache = ACache.get(mContext);
		// Null until something has been liked, which reads as not liked.
		ArrayList<String> arrayList = (ArrayList<String>) aCache.getAsObject(Constants.CONSTANTS_FILE_GOODLIST);
		if (arrayList != null) {
			return checkGood(mContext, arrayList, _id);
		} else {
			return false;
		}
	}

	/**
	 * 检查给定id是否在点赞缓存列表中
	 * 
	 * @param mContext
	 * @param arrayList
	 * @param _id
	 * @return
	 */
	public static boolean checkGood(Context mContext, ArrayList<String> arrayList, String _id) {
		// Exact String equality on the id; a null _id matches only a stored null entry.
		return arrayList.contains(_id);

	}

	/**
	 * 将点赞新闻id保存到缓存
	 * 
	 * @param mContext
	 * @param articleId
	 */
	public static void putArticle2GoodList(Context mContext, String articleId) {
		ACache aCache = ACache.get(mContext);
		ArrayList<String> goodList = (ArrayList<String>) aCache.getAsObject(Constants.CONSTANTS_FILE_GOODLIST);
		if (goodList == null) {
			goodList = new ArrayList<String>();
		}
		// Likes are only added here; no helper in this class removes one.
		if (!goodList.contains(articleId)) {
			goodList.add(articleId);
		}
		aCache.put(Constants.CONSTANTS_FILE_GOODLIST, goodList);
	}
 /*****************************************************START WEBVIEW INTENT********************************************************************/
	/**
	 * 添加webview意图
	 * 
	 * @param mContext
	 * @param webUrl
	 * @param webTitle
	 * @param isAuth
	 * @return
	 */
	public static Intent putWebViewIntent(Context mContext, String webUrl, String webTitle, boolean isAuth) {
		Intent intent = new Intent(mContext, WebViewActivity.class);
		Bundle bundle = new Bundle();
		// Receivers read the extras by these three key names, so the names must match exactly.
		bundle.putString("webUrl", webUrl);
		bundle.putString("webTitle", webTitle);
		bundle.putBoolean("isAuth", isAuth);
		intent.putExtras(bundle);
		return intent;
	}
 /***************************************************** START GO CONTENT WITH ARTICLE ********************************************************************/
	/**
	 * 根据文章内容跳转页面
	 * @param article
	 * @param context
	 * @param capaApplication
	 */
	public static void goContentWithArticle(Article article,Context context,CapaApplication capaApplication){
		// Ads open their URL in the web view, the three event and vote categories open a server
		// page, and every other category opens the native article screen.
		switch (article.getCategory()) {
		case Constants.CONSTANTS_CATEGORY_URL_AD:// 广告
			Intent adIntent = putWebViewIntent(context, article.getUrl(), "推广", false);
			context.startActivity(adIntent);
			break;
		case Constants.CONSTANTS_CATEGORY_EVENT_NOTICE:// 活动
			// The page URL is the base path, the article id and a slash, then the user id when
			// logged in or notlogin otherwise, e.g. article a1 with user u9 ends in a1/u9.
			String noticeUrl = "http://app.photoapp.example:3000/page/event/" + article.get_id() + "/";
			// Both a user object and the login flag are required; either one alone falls back to
			// notlogin.
			if (capaApplication.user != null && capaApplication.isLogin == true) {
				noticeUrl += capaApplication.user.get_id();
			} else {
				noticeUrl += "notlogin";
			}
			Intent noticeIntent = putWebViewIntent(context, noticeUrl, "活动", false);
			context.startActivity(noticeIntent);
			break;
		case Constants.CONSTANTS_CATEGORY_VOTE:// 投票
			String voteUrl = "http://app.photoapp.example:3000/page/select/" + article.get_id() + "/";
			if (capaApplication.user != null && capaApplication.isLogin == true) {
				voteUrl += capaApplication.user.get_id();
			} else {
				voteUrl += "notlogin";
			}
			Intent voteIntent = putWebViewIntent(context, voteUrl, "活动", false);
			context.startActivity(voteIntent);
			break;
		case Constants.CONSTANTS_CATEGORY_EVENT_VOTE: // 节目投票
			String eventVoteUrl = "http://app.photoapp.example:3000/page/select/" + article.get_id() + "/";
			if (capaApplication.user != null && capaApplication.isLogin == true) {
				eventVoteUrl += capaApplication.user.get_id();
			} else {
				eventVoteUrl += "notlogin";
			}
			Intent eventVoteIntent = putWebViewIntent(context, eventVoteUrl, "活动", false);
			context.startActivity(eventVoteIntent);
			break;
		default:
			Intent contentIntent = new Intent(context, ContentActivity.class);
			Bundle contentbundle = new Bundle();
			// The whole Article is passed as a Serializable under "_id", so Article has to
			// implement Serializable.
			contentbundle.putSerializable("_id", article);
			contentIntent.putExtras(contentbundle);
			context.startActivity(contentIntent);
			break;
		}
	}
	
	/***************************************************** START PHOTO INTENT ********************************************************************/

	/**
	 * 创建打开相机Intent
	 * 
	 * @return
	 */
	public static Intent putCameraIntent() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		return cameraIntent;
	}

	/**
	 * 创建文件名
	 * 
	 * @return
	 */
	public static String createPhotoName() {
		// Names come from the local time to the second, so two calls within one second produce the
		// same name.
		String filename = DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
		return filename;
	}

	/**
	 * 生成图片存储地址
	 * 
	 * @param filename
	 * @return
	 */
	public static String checkSdCardPath(String filename) {
		String path = "";
		String state = Environment.getExternalStorageState();
		// Without mounted external storage, the empty string is returned and no directory is made.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File dir = new File(Environment.getExternalStorageDirectory() + "/now");
			if (!dir.exists()) {
				// 递归创建自定义目录
				dir.mkdirs();
			}
			path = Environment.getExternalStorageDirectory() + "/now/" + filename;
		}
		return path;
	}

	/**
	 * 创建相册Intent
	 * 
	 * @return
	 */
	public static Intent putAlbumIntent() {
		Intent albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		return albumIntent;
	}

	/**
	 * 裁剪图片
	 * 
	 * @param uri
	 * @return
	 */
	public static Intent putPhotoCropIntent(Uri uri) {
		// Asks a crop activity for a 1:1 crop scaled to 320 by 320, returned as bitmap data in the
		// result rather than written to a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		return intent;
	}

	/**
	 * 压缩图片
	 * @param image
	 * @return
	 */
	public static InputStream compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The first pass uses quality 75; if that output exceeds 350 KB, the loop retries from 90
		// downward in steps of 10.
		image.compress(Bitmap.CompressFormat.JPEG, 75, baos);
		int options = 100;
		// 质量不能低于0
		while (baos.toByteArray().length / 1024 > 350 && options > 0) {
			// Example: a 500 KB result at 75 is redone at 90, 80, 70 and so on until the whole-KB
			// size is at most 350 (358,000 bytes counts as 349 and stops) or quality reaches 0.
			// reset is needed because compress appends to the stream.
			baos.reset();
			options -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		// The stream wraps a copy of the final bytes; the Bitmap itself is not recycled.
		ByteArrayInputStream stream = new ByteArrayInputStream(baos.toByteArray());
		return stream;
	}

}

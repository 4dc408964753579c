/*
 * Sends the app's chat, message and notification requests to the web service and hands each result
 * back to the caller by reflection. Each public operation starts a CommonAsyncTask, or the nested
 * upload task for images. When a non-null response arrives, the callback fills one of the public
 * result fields and calls invoke(), which passes this controller to a method on the Context. The
 * chat list, notification and chat-detail loaders also keep each response in AppDatabase, keyed by
 * its request URL. Online, they ask the mobile_cache endpoint whether that copy is current;
 * offline, they read it directly.
 */
package com.cytalin.campusgroupsapp.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cytalin.campusgroupsapp.database.AppDatabase;
import com.cytalin.campusgroupsapp.model.CGChatDetail;
import com.cytalin.campusgroupsapp.model.ChatListing;
import com.cytalin.campusgroupsapp.model.ChatStatus;
import com.cytalin.campusgroupsapp.model.NotificationsListing;
import com.cytalin.campusgroupsapp.services.CommonAsyncTask;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.BitmapUtility;
import com.cytalin.campusgroupsapp.utils.CGLog;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * One instance serves one receiver: mContext is both the Context used for requests and toasts and
 * the object whose method invoke() calls.
 */
public class ChatController {

	private Context mContext;
	/**
	 * Name of a public method on mContext's class that takes a single Object parameter; invoke()
	 * calls it with this controller once a request has completed.
	 */
	private String mMethodname;
	
	/**
	 * Result fields that the receiving method reads after invoke() runs. Each keeps its last value
	 * until the next response of its kind replaces it, and may be null after a failed parse.
	 */
	public ChatListing mChatListing;
	public NotificationsListing mNotificationsListing;

	/**
	 * Gson format strings that wrap a raw JSON array under a named key, so a top-level array can
	 * map onto the listing class. The response goes in as a format argument, so a % inside it is
	 * not treated as a format sign.
	 */
	private String chatsWrapperObject = "{\"chats\":%s}";
	private String notificationsWrapperObject = "{\"notifications\":%s}";

	public ChatStatus mChatStatus;
	private long totalSize = 0;
	/**
	 * Scratch state for the cached loaders: url is the request URL, dbUrl the database key,
	 * lastUpdateTime the stored date for that key and WSUrl the mobile_cache query. Each loader
	 * call overwrites them, and the async callbacks read them when the response arrives, so they
	 * see the latest call's values.
	 */
	private String url="",WSUrl="",dbUrl="",lastUpdateTime="";
	public ChatController(Context pContext, String pMethodname) {
		this.mContext = pContext;
		this.mMethodname = pMethodname;
	}
	/**
	 * Built anew by each cached loader before use; the other operations never touch it.
	 */
	private AppDatabase appDatabase;
	
	/**
	 * With isOnline true, asks the mobile_cache endpoint whether the cached copy of this URL is still
	 * current. With isOnline false, serves only what the local database already holds. The original,
	 * unencoded URL (dbUrl) is the database key. The encoded URL is sent only as the "name" query
	 * parameter.
	 */
	public void getChatsListingUpdatedStatus(final int range, boolean isOnline) {
		// The field is set here so the async callback below can reach the same database object.
		appDatabase=new AppDatabase(mContext);
		try {
			url = String.format(UrlProvider.getInstance().buildWebServiceUrl(mContext, "/mobile_chats?range=%s&limit=20"), range);	//Getting URL and appending Parameters into the URl
			dbUrl=url;
			// Encoding lets the whole inner URL travel as one name value; for range 2,
			// "?range=2&limit=20" becomes "%3Frange%3D2%26limit%3D20", so its ? and & cannot split
			// the outer query.
			url = URLEncoder.encode(url, "UTF-8");
			Log.e("url after encoding ", url);
			lastUpdateTime=appDatabase.getUpdatedDate(dbUrl);					//getting Date which correspond to URL from database
			WSUrl=UrlProvider.getInstance().buildWebServiceUrl(mContext,	String.format("/mobile_cache?name=%s&updated_on=%s", url,lastUpdateTime));		//sending Url and date to api
			// lastUpdateTime is inserted without encoding, so any space it holds, or any other
			// space in the built URL, becomes %20 here.
			WSUrl = WSUrl.replace(" ", "%20");
			Log.e("WSUrl<>", WSUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(isOnline) {

			// The task is started with WSUrl, "Get" and a null third argument. A null response
			// skips the whole body, so mChatListing is unchanged and the receiver is not called.
			new CommonAsyncTask(mContext, false) {
				@Override
				protected void onPostExecute(String pJson) {
					super.onPostExecute(pJson);
					if (pJson != null) {
						try {
							// Only an object can be the cache marker; any other JSON value, such
							// as an array, is taken as fresh data and stored.
							if (new JSONTokener(pJson).nextValue() instanceof JSONObject) {
								// A "cache" key means the server judged the stored copy current,
								// so the reply carries no listing and the stored JSON is parsed
								// instead.
								if (new JSONObject(pJson).has("cache")) {

									int chatsCount = appDatabase.getRowCount(dbUrl);
									Log.e("chats Count", "" + chatsCount);
									// Zero stored rows leaves nothing to show: mChatListing is set
									// to null and the receiver is still called with that.
									if (chatsCount != 0) {
										try {
											String json = appDatabase.getJson(dbUrl);
											mChatListing = parseChatsResponse(json);
											Log.e("DBCALLED<>", "Query yes");
											invoke();
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										try {
											mChatListing = null;
											Toast.makeText(mContext, "No data available.", Toast.LENGTH_LONG).show();
											invoke();
										} catch (Exception e1) {
											e1.printStackTrace();
										}
									}
								} else {
									// The stale row is removed with the same key, dbUrl, that the
									// insert then uses, under the "chats" label.
									appDatabase.deleteRowValues(dbUrl);
									appDatabase.insertJsonInStringDatabase(pJson, dbUrl, "chats");
									mChatListing = parseChatsResponse(pJson);
									invoke();
								}
							} else {
								appDatabase.deleteRowValues(dbUrl);
								appDatabase.insertJsonInStringDatabase(pJson, dbUrl, "chats");
								mChatListing = parseChatsResponse(pJson);
								invoke();
							}
						} catch (Exception e) {
							// Any exception here, including one from invoke() when the receiver
							// method is missing, is only logged.
							e.printStackTrace();

						}
					}
				}
			}.execute(new String[] { WSUrl, "Get", null });

		} else {
			// Offline, the same database read is used. With no rows, AppUtility's toast is shown
			// and mChatListing keeps its previous value (null on a new controller) before the
			// receiver runs.
			int chatsCount = appDatabase.getRowCount(dbUrl);
			Log.e("chats Count", "" + chatsCount);
			if (chatsCount != 0) {
				try {
					String json = appDatabase.getJson(dbUrl);
					mChatListing = parseChatsResponse(json);
					Log.e("DBCALLED<>", "Query yes");
					invoke();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					AppUtility.showToast(mContext);
					invoke();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Asks for the first page (range 0) of the chats.
	 */
	public void getChatsListing() {
		// This page is neither read from nor written to AppDatabase.
		new CommonAsyncTask(mContext, false) {

			@Override
			protected void onPostExecute(String pJson) {
				super.onPostExecute(pJson);
				if (pJson != null) {
					try {
						mChatListing = parseChatsResponse(pJson);
						invoke();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.execute(new String[] {  
				UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_chats?range=%s&limit=20", 0)), "Get", null });
	}

	/**
	 * Turns a raw array into a ChatListing; for example "[{...},{...}]" becomes
	 * {"chats":[{...},{...}]} before Gson reads it. A parse failure is logged and null is
	 * returned.
	 */
	private ChatListing parseChatsResponse(String pJson) {
		Gson gson = new Gson();
		ChatListing chatsListing = null;

		try {
			String json = String.format(chatsWrapperObject, pJson);
			chatsListing = gson.fromJson(json, ChatListing.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return chatsListing;
	}
	/*Notification Controller*/
	public void getNotifications(final int range, final String viewType, final String viewId ) {
		// Fetches one page with limit=20 straight from the server, with no database read or write.
		Log.e("Url", UrlProvider.getInstance().buildWebServiceUrl(mContext,
				String.format("/mobile_notifications?limit=20&range=%s", range)));
		new CommonAsyncTask(mContext, false) {

			@Override
			protected void onPostExecute(String pJson) {
				super.onPostExecute(pJson);
				if (pJson != null) {
					try {
						mNotificationsListing = parseNotificationsResponse(pJson);
						invoke();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.execute(new String[]{UrlProvider.getInstance().buildWebServiceUrl(mContext,
				String.format("/mobile_notifications?limit=20&range=%s", range, viewType, viewId)), "Get", null});
	}

	/**
	 * Unlike the other calls, this one uses "Post" and passes true to CommonAsyncTask; the reply
	 * is read into mChatStatus.
	 */
	public void deleteNotifications(String id) {
		Log.e("Url", UrlProvider.getInstance().buildWebServiceUrl(mContext,
				String.format("/mobile_notification_delete?id=%s", id)));
		new CommonAsyncTask(mContext, true) {

			@Override
			protected void onPostExecute(String pJson) {
				super.onPostExecute(pJson);
				if (pJson != null) {
					try {
						mChatStatus = parseChatStatusResponse(pJson);
						invoke();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.execute(new String[] { 
				UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_notification_delete?id=%s",id)), "Post", null });
	}

	/**
	 * Follows the same cache flow as the chat list. The receiver is called once, after whichever
	 * branch ran, rather than inside each branch.
	 */
	public void getUpdatedNotifications(final int range, String viewType, String viewId, boolean isOnline) {
		appDatabase=new AppDatabase(mContext);
	try {
			url = UrlProvider.getInstance().buildWebServiceUrl(mContext,String.format("/mobile_notifications?limit=20&range=%s", range));	//Getting URL and appending Parameters into the URl
			dbUrl=url;
			Log.e("url after encoding ", url);
			lastUpdateTime=appDatabase.getUpdatedDate(dbUrl);					//getting Date which correspond to URL from database
			WSUrl=UrlProvider.getInstance().buildWebServiceUrl(mContext,	String.format("/mobile_cache?name=%s&updated_on=%s", url,lastUpdateTime));		//sending Url and date to api
			WSUrl = WSUrl.replace(" ", "%20");
			Log.e("WSUrl<>", WSUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(isOnline) {
			new CommonAsyncTask(mContext, false) {
				@Override
				protected void onPostExecute(String pJson) {
					super.onPostExecute(pJson);
					if (pJson != null) {
						try {
							if (new JSONTokener(pJson).nextValue() instanceof JSONObject) {
								if (new JSONObject(pJson).has("cache")) {
									// As with chats, an empty store after a "cache" reply leaves
									// mNotificationsListing null and shows a toast.
									int notificationsCount = appDatabase.getRowCount(dbUrl);
									Log.e("eventsdetail Count", "" + notificationsCount);
									if (notificationsCount != 0) {
										try {
											String json = appDatabase.getJson(dbUrl);
											mNotificationsListing = parseNotificationsResponse(json);
											Log.e("DBCALLED<Notification>", "Query yes");
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										mNotificationsListing=null;
										Toast.makeText(mContext, "No Notification to show", Toast.LENGTH_LONG).show();
									}
								} else {
									// Only range 0 calls deleteValues with the "Notification"
									// label before the insert; any other range value stores its
									// page beside what is already there.
									if (range == 0) {
										appDatabase.deleteValues("Notification");
									}
									appDatabase.insertJsonInStringDatabase(pJson, dbUrl, "Notification");
									mNotificationsListing = parseNotificationsResponse(pJson);
								}
							} else {
								if (range == 0) {
									appDatabase.deleteValues("Notification");
								}
								appDatabase.insertJsonInStringDatabase(pJson, dbUrl, "Notification");
								mNotificationsListing = parseNotificationsResponse(pJson);
							}
							// Reached from every branch above, including the empty one, so the
							// receiver runs once per non-null response unless storing throws
							// first.
							invoke();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}.execute(new String[]{url, "Get", null});
		}else{
			// Offline with no stored rows, AppUtility's toast is shown and mNotificationsListing
			// keeps its previous value.
			int notificationsCount = appDatabase.getRowCount(dbUrl);
			Log.e("Notification Count", "" + notificationsCount);
			if (notificationsCount != 0) {
				try {
					String json = appDatabase.getJson(dbUrl);
					mNotificationsListing = parseNotificationsResponse(json);
					Log.e("DBCALLED<Notification>", "Query yes");
					invoke();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else {
				try{
					AppUtility.showToast(mContext);
					invoke();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * Same wrapping as parseChatsResponse, under the "notifications" key, with null on failure.
	 */
	private NotificationsListing parseNotificationsResponse(String pJson) {
		Gson gson = new Gson();
		NotificationsListing notificationsListing = null;

		try {
			String json = String.format(notificationsWrapperObject, pJson);
			notificationsListing = gson.fromJson(json, NotificationsListing.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return notificationsListing;
	}

	/**
	 * status and chatId are put into the URL as given, without encoding. The reply replaces
	 * mChatStatus.
	 */
	public void getChatStatus(String chatId, String status) {
		new CommonAsyncTask(mContext, false) {

			@Override
			protected void onPostExecute(String pJson) {
				super.onPostExecute(pJson);
				if (pJson != null) {
					try {
						mChatStatus = parseChatStatusResponse(pJson);
						invoke();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.execute(new String[] { 
				UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_chat_status2?cid=%s&status=%s", chatId, status)), "Get", null });
	}

	/**
	 * The reply is not parsed, so no result field changes; only the call to the receiver signals
	 * that a non-null reply came back.
	 */
	public void blockUserStatus(String type, String typeId) {
		new CommonAsyncTask(mContext, false) {

			@Override
			protected void onPostExecute(String pJson) {
				super.onPostExecute(pJson);
				if (pJson != null) {
					try {
						invoke();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.execute(new String[] {
				UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_report?type=%s&type_id=%s", type, typeId)), "Get", null });
	}
	/**
	 * The reply replaces mChatStatus, the same field written by getChatStatus, archiveUserStatus
	 * and deleteNotifications, so the field alone does not show which call produced it.
	 */
	public void notificationOnOffStatus( String task, String chatId, String studentId) {
		new CommonAsyncTask(mContext, false) {

			@Override
			protected void onPostExecute(String pJson) {
				super.onPostExecute(pJson);
				if (pJson != null) {
					try {
						mChatStatus = parseChatStatusResponse(pJson);
						invoke();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.execute(new String[] {
				UrlProvider.getInstance().buildWebServiceUrl(mContext,
						String.format("/mobile_chat_update_participant?task=%s&chat_id=%s&student_id=%s", task, chatId, studentId)), "Get",
				null });
	}

	public void archiveUserStatus(String task, String chatId) {
		new CommonAsyncTask(mContext, false) {

			@Override
			protected void onPostExecute(String pJson) {
				super.onPostExecute(pJson);
				if (pJson != null) {
					try {
						mChatStatus = parseChatStatusResponse(pJson);
						invoke();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.execute(new String[] { 
				UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_chat_update?task=%s&chat_id=%s", task, chatId)), "Get", null });
	}

	/**
	 * Maps the top-level reply object straight onto ChatStatus with no wrapper; a parse failure is
	 * logged and null is returned.
	 */
	private ChatStatus parseChatStatusResponse(String pJson) {
		Gson gson = new Gson();
		ChatStatus chatStatus = null;

		try {
			chatStatus = gson.fromJson(pJson, ChatStatus.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return chatStatus;
	}

	public CGChatDetail mChatDetail;

	/**
	 * Same cache flow as the chat list, keyed by the unencoded mobile_chat URL. For cid 5, sid 9
	 * and range 0 that key ends in "/mobile_chat?cid=5&sid=9&range=0". Range 0 clears the
	 * "chatdetails" rows before storing, and each branch calls the receiver itself.
	 */
	public void retrieveChatDetails(String cid, String sid, final int range, boolean isOnline) {
		appDatabase = new AppDatabase(mContext);
		try {
				url = UrlProvider.getInstance().buildWebServiceUrl(mContext,String.format("/mobile_chat?cid=%s&sid=%s&range=%s", cid, sid, range));        //Getting URL and appending Parameters into the URl
				dbUrl = url;
				url = URLEncoder.encode(url, "UTF-8");
				Log.e("url after encoding ", url);
				lastUpdateTime = appDatabase.getUpdatedDate(dbUrl);                    //getting Date which correspond to URL from database
				WSUrl = UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_cache?name=%s&updated_on=%s", url, lastUpdateTime));        //sending Url and date to api
				WSUrl = WSUrl.replace(" ", "%20");
				Log.e("WSUrl<>", WSUrl);

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (isOnline) {
				new CommonAsyncTask(mContext, false) {
					@Override
					protected void onPostExecute(String pJson) {
						super.onPostExecute(pJson);
						if (pJson != null) {
							try {
								if (new JSONTokener(pJson).nextValue() instanceof JSONObject) {
									if (new JSONObject(pJson).has("cache")) {
										int chatdetailsCount = appDatabase.getRowCount(dbUrl);
										Log.e("chatdetails Count", "" + chatdetailsCount);
										if (chatdetailsCount != 0) {
											try {
												String json = appDatabase.getJson(dbUrl);
												mChatDetail = parseChatDetailResponse(json);
												Log.e("DBCALLED<>", "Query yes");
												invoke();
											} catch (Exception e) {
												e.printStackTrace();
											}
										} else {
											try {
												mChatDetail = null;
												Toast.makeText(mContext, "No data available", Toast.LENGTH_LONG).show();
												invoke();
											} catch (Exception e1) {
												e1.printStackTrace();
											}
										}
									} else {
										if (range == 0) {
											appDatabase.deleteValues("chatdetails");
										}
										appDatabase.insertJsonInStringDatabase(pJson, dbUrl, "chatdetails");
										mChatDetail = parseChatDetailResponse(pJson);
										invoke();
									}
								} else {
									if (range == 0) {
										appDatabase.deleteValues("chatdetails");
									}
									appDatabase.insertJsonInStringDatabase(pJson, dbUrl, "chatdetails");
									mChatDetail = parseChatDetailResponse(pJson);
									invoke();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}.execute(new String[]{WSUrl, "Get", null});
			} else {
				int chatdetailsCount = appDatabase.getRowCount(dbUrl);
				Log.e("chatdetails Count", "" + chatdetailsCount);
				if (chatdetailsCount != 0) {
					try {
						String json = appDatabase.getJson(dbUrl);
						mChatDetail = parseChatDetailResponse(json);
						Log.e("DBCALLED<>", "Query yes");
						invoke();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						AppUtility.showToast(mContext);
						invoke();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
	}
	/**
	 * Expects a JSON array and keeps only its first element. An empty array leaves jsonObject
	 * null, toString throws, and null is returned. An object reply fails at new JSONArray and also
	 * returns null.
	 */
	private CGChatDetail parseChatDetailResponse(String pJson) {
		Gson gson = new Gson();
		CGChatDetail chatDetail = null;
		JSONObject jsonObject;
		try {
			JSONArray jsonArray = new JSONArray(pJson);

			if (jsonArray.length() > 0)
				jsonObject = jsonArray.getJSONObject(0);
			else
				jsonObject = null;

			String json = jsonObject.toString();
			chatDetail = gson.fromJson(json, CGChatDetail.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return chatDetail;
	}

	/**
	 * Set from the "success" boolean of the last sendTextMessage reply. If that key is missing,
	 * getBoolean throws, the field keeps its old value and the receiver is not called.
	 */
	public boolean isSendSuccessful;

	/**
	 * The text is URL-encoded before it enters the query, so "hi & bye" is sent as "hi+%26+bye"
	 * and cannot split the content parameter. chatId and chatType go in as given.
	 */
	public void sendTextMessage(String chatId, 	String chatType, String txtMessage) {
		new CommonAsyncTask(mContext, false) {

			@Override
			protected void onPostExecute(String pJson) {
				super.onPostExecute(pJson);
				if (pJson != null) {
					try {
						JSONObject jsonObject = new JSONObject(pJson);
						isSendSuccessful = jsonObject.getBoolean("success");
						invoke();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.execute(new String[] { 
				UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_chat_post?cid=%s&content=%s&chat_type=%s", chatId, URLEncoder.encode(txtMessage), chatType)), "Get", null });
	}

	/**
	 * Queries mobile_chat with last_id and typing in place of range. The first array element
	 * replaces mChatDetail, and the database is not touched.
	 */
	public void getlatestMessages(String chatId, String last_id, int typing, String sid) {
		new CommonAsyncTask(mContext, false) {

			@Override
			protected void onPostExecute(String pJson) {
				super.onPostExecute(pJson);
				if (pJson != null) {
					try {
						mChatDetail = parseChatDetailResponse(pJson);
						invoke();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.execute(new String[] { 
				UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_chat?cid=%s&last_id=%s&typing=%s&sid=%s", chatId, last_id, typing, sid)), "Get", null });
	}

	/**
	 * Inputs for UploadFileToServer, set by uploadChatImage just before the task starts and read
	 * later on its background thread.
	 */
	private String mFilePath = "";
	private String mChatId = "";
	public void uploadChatImage(String pFilePath, String pChatId) {
		mFilePath = pFilePath;
		mChatId = pChatId;
		new UploadFileToServer().execute();
	}

	/**
	 * Posts a multipart body and returns the reply text only on HTTP 200; any other status, or any
	 * exception, gives null after logging. The length and the entity's Content-Type header, which
	 * carries the multipart boundary, are set before the body is written.
	 */
	private static String multipost(String urlString,
			MultipartEntity reqEntity) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlString);

			conn = (HttpURLConnection) url
					.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);

			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.addRequestProperty("Content-length",
					reqEntity.getContentLength() + "");
			conn.addRequestProperty(reqEntity.getContentType().getName(),
					reqEntity.getContentType().getValue());

			OutputStream os = conn.getOutputStream();
			try {
				reqEntity.writeTo(os);
			} finally {
				os.close();
			}
			conn.connect();

			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return readStream(conn.getInputStream());
			}

		} catch (Exception e) {
			Log.e("MainActivity", "multipart post error " + e + "("
					+ urlString + ")");
		} finally {
			// Runs on every path, including after the reply has been read for the return above.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * Joins the reply line by line. readLine drops line breaks, so "a\nb" comes back as "ab". An
	 * IOException part way returns what was read so far.
	 */
	private static String readStream(InputStream in) {
		BufferedReader reader = null;
		StringBuilder builder = new StringBuilder();
		try {
			reader = new BufferedReader(new InputStreamReader(in));
			String line = "";
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return builder.toString();
	}

	/**
	 * Looks up a public method with exactly one Object parameter on the Context's runtime class,
	 * including inherited public ones, and calls it with this controller. If no such method
	 * exists, NoSuchMethodException is thrown, and each caller catches and logs it.
	 */
	public Object invoke(Object... args) throws InvocationTargetException, IllegalAccessException, NoSuchMethodException {
		Class<?>[] parameterTypes = new Class[] { Object.class };

		Method method = mContext.getClass().getMethod(mMethodname, parameterTypes);
		return method.invoke(mContext, this);
	}

	/**
	 * Loads, scales and posts the image on a background thread; onPostExecute then runs on the
	 * main thread.
	 */
	private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			return uploadFile();
		}

		@SuppressWarnings("deprecation")
		private  String uploadFile() {
			String responseString = null;
			Bitmap bitmap = null;
			try {
				bitmap = BitmapUtility.checkForRotation(mFilePath);
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();

				if (bitmap.getHeight() <= bitmap.getWidth()) {
					width = bitmap.getWidth();// wide
					height = bitmap.getHeight();
				}
			} catch (Exception e) {
				// If decoding fails, bitmap stays null and the upload is skipped below.
				Log.e(e.getClass().getName(), e.getMessage());
			}
			if (bitmap == null)
				return null;

			// Only bitmaps wider than 1000 px go through getResizedBitmap with 1000; for example a
			// 3000 px wide photo is resized, while an 800 px one is sent at its own size.
			if (bitmap.getWidth() > 1000)
				bitmap = BitmapUtility.getResizedBitmap(bitmap, 1000);

			CGLog.d("WIDTH: " + bitmap.getWidth());
			CGLog.d("HEIGHT: " + bitmap.getHeight());

			try {

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// JPEG at quality 100, the highest setting, with the whole encoded image held in
				// memory before sending.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				byte[] byteArray = baos.toByteArray();

				ByteArrayBody byteArrayBody = new ByteArrayBody(byteArray,
						"upload.jpg");

				MultipartEntity entity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);

				// The server gets the image as part "Files" with the file name upload.jpg, and the
				// chat id as text part "Cid".
				entity.addPart("Files", byteArrayBody);

				entity.addPart("Cid", new StringBody(mChatId));

				responseString = multipost(
						UrlProvider.getInstance().buildWebServiceUrl(mContext,
								"/mobile_chat_upload2"), entity);

			} catch (Exception e) {
				// Any failure leaves responseString null, so onPostExecute does not call the
				// receiver.
				Log.e(e.getClass().getName(), e.getMessage());
			}
			return responseString;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(String result) {
			Log.e(">>>>>", "Response from server: " + result);
			if (result != null) {
				try {
					invoke();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Deletes through a GET request; the reply is not parsed and only triggers the receiver.
	 */
	public void deleteChatMessage(String messageId) {
		new CommonAsyncTask(mContext, false) {

			@Override
			protected void onPostExecute(String pJson) {
				super.onPostExecute(pJson);
				if (pJson != null) {
					try {
						invoke();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.execute(new String[] { 
				UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_message_delete?id=%s", messageId)), "Get", null });
	}

	/**
	 * Sends the same query as sendTextMessage plus exising_message_id=msg_id. The text is encoded
	 * the same way, and the reply is not parsed, so only the call to the receiver signals
	 * completion.
	 */
	public void updateChatMessage(String chatId, String chatType, String txtMessage, String msg_id) {
		new CommonAsyncTask(mContext, false) {

			@Override
			protected void onPostExecute(String pJson) {
				super.onPostExecute(pJson);
				if (pJson != null) {
					try {
						invoke();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.execute(new String[] {
				UrlProvider.getInstance().buildWebServiceUrl(mContext, String.format("/mobile_chat_post?cid=%s&content=%s&chat_type=%s&exising_message_id=%s", chatId, URLEncoder.encode(txtMessage), chatType, msg_id)), "Get", null });
	}
}

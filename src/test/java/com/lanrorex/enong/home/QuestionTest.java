/*
 * Robolectric tests cover asking crop questions and the exchange between a farmer and an expert
 * that follows. PhotoStore is an in-memory provider registered under MediaStore's authority, so
 * the app's camera and album flows read picture rows from it. askWithPhotos fills in the question
 * screen, adds one camera photo and one album photo, and submits. ask() submits a title only. The
 * tests then call the backend directly through post() to find question ids, answer as the expert,
 * adopt an answer, and check stored comments, while the screens are checked for the same state.
 */
package com.lanrorex.enong.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalberel.enong.bean.UserInfo;
import com.jalberel.eong.question.FeedbackActivity;
import com.jalberel.eong.question.NewQuestionDetileActivity;
import com.lanrorex.enong.R;
import com.lanrorex.enong.Screens;
import com.lanrorex.enong.activity.LocalAlbumActivity;
import com.lanrorex.enong.activity.LoginActivity;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.backend.Backend;
import com.lanrorex.enong.person.GetQuestionActivity;
import com.lanrorex.enong.widget.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import static com.lanrorex.enong.Screens.click;
import static com.lanrorex.enong.Screens.open;
import static com.lanrorex.enong.Screens.post;
import static com.lanrorex.enong.Screens.row;
import static com.lanrorex.enong.Screens.text;
import static com.lanrorex.enong.Screens.type;
import static com.lanrorex.enong.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuestionTest {

	/**
	 * The expert's credentials are used both on the login screen and, with user id 601, for direct
	 * backend posts.
	 */
	private static final String EXPERT_PHONE = "13806000001";
	private static final String EXPERT_TOKEN = "b7e1f04c2a9d4e6f8a3c5d7e9f1a2b601";

	/** The device's photo store, as the host keeps it: rows of pictures by album. */
	public static class PhotoStore extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// SQLiteDatabase.create(null) opens a database in memory, so a new provider instance
			// starts with an empty images table.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, bucket_id TEXT,"
					+ " bucket_display_name TEXT, date_added INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The URI is ignored, so every address under the authority reads the same images
			// table.
			return db.query("images", projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The new row id is appended to the URI; the first insert ends in /1. path() later
			// reads that id back as the last path segment.
			return ContentUris.withAppendedId(uri, db.insert("images", null, values));
		}

		/** Scans a file the camera is to write: it becomes a picture of the camera album. */
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			// The method name and extras are ignored, and the argument is taken as the file path.
			// The row goes into bucket "1" with date 2, which is newer than the album picture's
			// date of 1.
			ContentValues row = new ContentValues();
			row.put(MediaStore.Images.Media.DATA, path);
			row.put(MediaStore.Images.Media.BUCKET_ID, "1");
			row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "相机");
			row.put(MediaStore.Images.Media.DATE_ADDED, 2);
			Bundle out = new Bundle();
			// The content URI of the new row is returned under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row));
			return out;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// update, delete and getType do nothing here.
			return 0;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/** The file behind a picture's address in the store. */
		public static String path(android.content.Context context, Uri uri) {
			// The row is looked up by _id, taken from the URI's last segment. The URI must name an
			// existing row, because an empty cursor makes getString fail.
			try (Cursor row = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, "_id=?",
					new String[] { uri.getLastPathSegment() }, null)) {
				row.moveToFirst();
				return row.getString(0);
			}
		}
	}

	@Before
	public void setUp() {
		Backend.start();
	}

	/** The id of the newest question with this title. */
	private static String questionId(String title) throws Exception {
		// Only the first page of questions is searched, and the first entry with a matching title
		// wins.
		for (Object o : post("api/crop/comquestion", "pageid", "1").getJSONArray("data")) {
			if (title.equals(((JSONObject) o).getString("title"))) {
				return ((JSONObject) o).getString("id");
			}
		}
		// The test fails if no question on that page has the title.
		throw new AssertionError("no question " + title);
	}

	private static ListView list(Activity activity, int id) {
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	private static void addPicture(QuestionActivity activity, int item) {
		// Idling for 100 ms lets the picture strip lay out before its children are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		HorizontalListView strip = activity.findViewById(R.id.horizontalLv);
		// The strip's last child is the tile that adds a picture. Tapping it opens a sheet where
		// item 0 is the camera and item 1 is the album.
		strip.getChildAt(strip.getChildCount() - 1).findViewById(R.id.square_image_iv).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		((LinearLayout) sheet.findViewById(R.id.lLayout_content)).getChildAt(item).performClick();
	}

	private static File picture(File file) throws Exception {
		// A 16×16 PNG gives the app a real image file to decode.
		ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	/** A new farmer asks through the question screen, with a photo from the camera and one from the album. */
	private static MyQuestionMessageActivity askWithPhotos(String title) throws Exception {
		Screens.register(Screens.newPhone(), "pw");
		// Registering under MediaStore.AUTHORITY sends the app's image queries to PhotoStore.
		Robolectric.setupContentProvider(PhotoStore.class, MediaStore.AUTHORITY);
		// nanoTime gives a new file name on each call, so repeated asks don't share a picture.
		File inAlbum = picture(new File(System.getProperty("java.io.tmpdir"), "album" + System.nanoTime() + ".png"));
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DATA, inAlbum.getPath());
		row.put(MediaStore.Images.Media.BUCKET_ID, "7");
		row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "田间");
		row.put(MediaStore.Images.Media.DATE_ADDED, 1);
		BaseApplication.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

		QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class).setup().get();
		type(activity, R.id.et_question, title);
		type(activity, R.id.et_question_content, "叶片上有黄色斑点");

		addPicture(activity, 0);
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		// The first sheet item must start a camera capture for a result.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The output URI names a PhotoStore row. A picture is written at that row's path before
		// success is reported with no data, as a camera does after writing to the given output.
		picture(new File(PhotoStore.path(activity, output)));
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

		addPicture(activity, 1);
		ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
		// the system hands the started activity a copy of the intent
		Parcel parcel = Parcel.obtain();
		album.intent.writeToParcel(parcel, 0);
		// The parcel is rewound so createFromParcel reads from its start.
		parcel.setDataPosition(0);
		LocalAlbumActivity picker = Robolectric.buildActivity(LocalAlbumActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
		ShadowLooper.idleMainLooper();
		ListView albums = picker.findViewById(R.id.album_list);
		// row finds the album row labelled with its name and a count of one picture.
		albums.performItemClick(null, row(albums, "田间(1)"), 0);
		ShadowLooper.idleMainLooper();
		AdapterView<?> photos = picker.findViewById(R.id.album_photos);
		// A fresh view for the first photo is made and its select mark tapped, so the picker
		// records that photo.
		photos.getAdapter().getView(0, null, photos).findViewById(R.id.select_sign).performClick();
		click(picker, R.id.select_done);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The picker's result intent is handed back to the question screen as the album result.
		shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

		HorizontalListView strip = activity.findViewById(R.id.horizontalLv);
		// The count of 3 is the two chosen pictures plus the trailing add tile that addPicture
		// taps.
		assertEquals(3, strip.getAdapter().getCount());
		click(activity, R.id.btn_question_commit);
		MyQuestionMessageActivity mine = open(activity, MyQuestionMessageActivity.class);
		// After a submit, the title box on the question screen is cleared.
		assertEquals("", ((TextView) activity.findViewById(R.id.et_question)).getText().toString());
		return mine;
	}

	@Test
	public void askWithAPhotoFromTheCameraAndOneFromTheAlbum() throws Exception {
		MyQuestionMessageActivity mine = askWithPhotos("玉米叶子发黄怎么办");
		ListView list = list(mine, R.id.flv_myqeustion_list);
		waitFor(() -> row(list, "玉米叶子发黄怎么办") >= 0);
		// A new question is listed as unanswered.
		assertTrue(text(list.getAdapter().getView(row(list, "玉米叶子发黄怎么办"), null, list)).contains("未解答"));
		String pics = post("api/crop/questiondetail", "id", questionId("玉米叶子发黄怎么办")).getJSONObject("data").getString("picurls");
		// The server stores the picture addresses as one comma-separated string, which must hold
		// two entries.
		assertEquals(2, pics.split(",").length);
	}

	@Test
	public void anEmptyQuestionIsNotSent() throws Exception {
		Screens.register(Screens.newPhone(), "pw");
		QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class).setup().get();
		click(activity, R.id.btn_question_commit);
		// With no title, only this toast appears and no screen is started.
		assertEquals("请输入具体问题", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	/** A new farmer asks a question without photos. */
	private static void ask(String title) throws Exception {
		Screens.register(Screens.newPhone(), "pw");
		QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class).setup().get();
		type(activity, R.id.et_question, title);
		click(activity, R.id.btn_question_commit);
		open(activity, MyQuestionMessageActivity.class);
	}

	@Test
	public void theExpertAnswersAWaitingQuestion() throws Exception {
		ask("小麦倒伏后如何补救");
		// The expert logs in through the real login screen, which finishes once the login
		// succeeds.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_username, EXPERT_PHONE);
		type(login, R.id.et_login_password, "expert601");
		click(login, R.id.bt_login_login);
		waitFor(login::isFinishing);

		GetQuestionActivity desk = Robolectric.buildActivity(GetQuestionActivity.class).setup().get();
		ListView waiting = list(desk, R.id.plv);
		// The farmer's question must appear on the expert's list of waiting questions.
		waitFor(() -> row(waiting, "小麦倒伏后如何补救") >= 0);
		waiting.performItemClick(null, row(waiting, "小麦倒伏后如何补救"), 0);
		com.lanrorex.enong.person.QuestionDetailActivity detail = open(desk, com.lanrorex.enong.person.QuestionDetailActivity.class);
		waitFor(() -> "小麦倒伏后如何补救".equals(((TextView) detail.findViewById(R.id.tv_title)).getText().toString()));

		click(detail, R.id.btn_repet);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.map_alert_dialog_sure_btn1).performClick();
		// Confirming with empty text only shows this toast.
		assertEquals("请填写回复内容", ShadowToast.getTextOfLatestToast());
		// The same dialog object is then filled with text and confirmed.
		click(detail, R.id.btn_repet);
		((TextView) dialog.findViewById(R.id.et_text)).setText("及时扶正并追施尿素");
		dialog.findViewById(R.id.map_alert_dialog_sure_btn1).performClick();
		ListView answers = detail.findViewById(R.id.lv);
		waitFor(() -> row(answers, "及时扶正并追施尿素") >= 0);
		// The first answer row carries the expert's display name.
		assertTrue(text(answers.getAdapter().getView(0, null, answers)).contains("张建农"));
	}

	@Test
	public void theFarmerRepliesAdoptsAndRatesTheAnswer() throws Exception {
		ask("黄瓜苗徒长怎么办");
		String id = questionId("黄瓜苗徒长怎么办");
		// The expert's answer is posted directly, so the farmer's screens start with one answer.
		post("api/crop/submitanswer", "userid", "601", "token", EXPERT_TOKEN, "id", id, "note", "降低夜温控制浇水");

		MyQuestionMessageActivity mine = Robolectric.buildActivity(MyQuestionMessageActivity.class).setup().get();
		ListView list = list(mine, R.id.flv_myqeustion_list);
		waitFor(() -> row(list, "黄瓜苗徒长怎么办") >= 0);
		list.performItemClick(null, row(list, "黄瓜苗徒长怎么办"), 0);
		NewQuestionDetileActivity detail = open(mine, NewQuestionDetileActivity.class);
		ListView answers = detail.findViewById(R.id.lv_question);
		waitFor(() -> row(answers, "降低夜温控制浇水") >= 0);

		// On the first answer, tv_receive opens a reply dialog, and the farmer's follow-up must
		// then appear in the list.
		answers.getAdapter().getView(0, null, answers).findViewById(R.id.tv_receive).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.et_text)).setText("夜温降到多少合适");
		dialog.findViewById(R.id.map_alert_dialog_sure_btn1).performClick();
		waitFor(() -> row(answers, "夜温降到多少合适") >= 0);

		answers.getAdapter().getView(0, null, answers).findViewById(R.id.tv_isReceive).performClick();
		// Adopting the answer starts the rating screen for a result, whose intent names the
		// answering expert.
		ShadowActivity.IntentForResult adopt = shadowOf(detail).getNextStartedActivityForResult();
		FeedbackActivity rate = Robolectric.buildActivity(FeedbackActivity.class, adopt.intent).setup().get();
		assertEquals("张建农", ((TextView) rate.findViewById(R.id.tv_feedback_name)).getText().toString());
		((RatingBar) rate.findViewById(R.id.bar_pl11)).setRating(4);
		click(rate, R.id.btn_pl22);
		type(rate, R.id.pl_note11, "回答及时，很有帮助");
		click(rate, R.id.btn_commit11);
		waitFor(rate::isFinishing);
		// The rating screen's result is handed back to the detail, and the detail then marks the
		// question as solved.
		shadowOf(detail).receiveResult(adopt.intent, shadowOf(rate).getResultCode(), shadowOf(rate).getResultIntent());
		waitFor(() -> row(answers, "已解决") >= 0);

		MyQuestionMessageActivity again = Robolectric.buildActivity(MyQuestionMessageActivity.class).setup().get();
		ListView solved = list(again, R.id.flv_myqeustion_list);
		waitFor(() -> row(solved, "黄瓜苗徒长怎么办") >= 0);
		// A fresh list of the farmer's questions now shows this one as answered.
		assertTrue(text(solved.getAdapter().getView(row(solved, "黄瓜苗徒长怎么办"), null, solved)).contains("已解答"));
		// The newest comment on expert 601 must be the note just submitted.
		JSONObject comment = post("api/crop/comlist", "id", "601", "pageid", "1").getJSONArray("data").getJSONObject(0);
		assertEquals("回答及时，很有帮助", comment.getString("note"));
	}

	@Test
	public void anAnsweredQuestionShowsItsPicturesAndTheExpertCanBeRated() throws Exception {
		askWithPhotos("葡萄叶背有白霉");
		String id = questionId("葡萄叶背有白霉");
		post("api/crop/submitanswer", "userid", "601", "token", EXPERT_TOKEN, "id", id, "note", "霜霉病，喷施烯酰吗啉");
		// The answer id is read from the question detail, and the answer is adopted through
		// setdefault as the farmer, without using the screens.
		String answer = post("api/crop/questiondetail", "id", id).getJSONObject("data").getJSONArray("comlist")
				.getJSONObject(0).getString("answerid");
		UserInfo farmer = BaseApplication.getApplication().getUserInfo();
		post("api/crop/setdefault", "userid", farmer.getUserid(), "token", farmer.getToken(), "questionid", id, "answerid", answer,
				"star", "1", "star1", "5", "star2", "5", "star3", "5", "note", "好");

		MyQuestionMessageActivity mine = Robolectric.buildActivity(MyQuestionMessageActivity.class).setup().get();
		ListView list = list(mine, R.id.flv_myqeustion_list);
		waitFor(() -> row(list, "葡萄叶背有白霉") >= 0);
		list.performItemClick(null, row(list, "葡萄叶背有白霉"), 0);
		QuestionDetailActivity detail = open(mine, QuestionDetailActivity.class);
		// The detail must report two pictures and show the expert's answer.
		waitFor(() -> "共2张图".equals(((TextView) detail.findViewById(R.id.activity_question_detail_images_num)).getText().toString()));
		assertEquals("霜霉病，喷施烯酰吗啉", ((TextView) detail.findViewById(R.id.activity_question_detail_answer)).getText().toString());

		click(detail, R.id.activity_question_detail_image_layout);
		ShowImagesActivity images = open(detail, ShowImagesActivity.class);
		// Tapping the pictures opens a viewer with one page per picture.
		assertEquals(2, ((ViewPager) images.findViewById(R.id.activity_show_images_viewPager)).getAdapter().getCount());

		click(detail, R.id.header_right);
		CommentDoctorActivity comment = open(detail, CommentDoctorActivity.class);
		type(comment, R.id.et_comment_content, "诊断准确");
		click(comment, R.id.btn_comment_submit);
		// Submitting without choosing a rating shows this toast.
		assertEquals("请选择评价", ShadowToast.getTextOfLatestToast());
		click(comment, R.id.rb_well);
		click(comment, R.id.btn_comment_submit);
		waitFor(comment::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		// After a rating is chosen and submitted, the screen finishes and the note is stored
		// against expert 601.
		assertEquals("诊断准确", post("api/crop/comlist", "id", "601", "pageid", "1").getJSONArray("data").getJSONObject(0).getString("note"));
	}
}

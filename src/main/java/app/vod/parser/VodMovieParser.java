/*
 * Turns a VOD list API response into VODMovie objects for one VODKind, keeping the kind's paging
 * counters in step with the reported total and saving the kind and the movies to the local
 * database. Titles without a cached translation are gathered into newline-joined batches and sent
 * to a translation client. Results are written back through a map from batch slot to list index.
 * The movies field and cacheHit flag carry the results and are reset at the start of each parse.
 */
package app.vod.parser;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.android.skytv.mobile.R;
import com.bumptech.glide.e_2;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.googletranslationer.db.datas.TranslationEntry;
import com.rendara.utils.MLog;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import dao.TranslationQuery;
import database.DatabaseHolder;
import language.TextLanguageDetector;
import translate.TranslationClient;
import app.translation.TranslationStore;
import ui.ViewUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

public final class VodMovieParser {
	public ArrayList<VODMovie> movies;
	/**
	 * True only when a shrinking total forced the cache page back to the last page.
	 */
	public boolean cacheHit;

	public JsonParser parser = new JsonParser();

	public VodMovieParser()
	{
		super();
	}

	public final void parseMovies(Context context, String api_result, VODKind vodKind, boolean misPlaying)
	{
		// Reset first so an empty response leaves movies null and cacheHit false.
		this.movies = null;
		this.cacheHit = false;
		if (TextUtils.isEmpty(api_result)) {
			return;
		}

		JsonObject json = parser.parse(api_result).getAsJsonObject();
		if (json == null) {
			return;
		}

		final DatabaseHolder db = DatabaseHolder.getInstance();
		final int totalNum;
		final int CACHE_PAGE_SIZE;
		final int uiPageSize;
		final JsonArray list;
		final int listsize;
		{
			JsonObject data = e_2.q(json, "data");
			list = data == null ? null : e_2.o(data, "list");
			listsize = list == null ? 0 : list.size();
			MLog.d("d", String.format("VODMovieParser parse %d movies", listsize));

			totalNum = e_2.p(data, "totalCount", 0);
			// total is the count stored from the previous parse, compared with the new totalNum.
			int total = vodKind.getTotalMovieNum();
			//cached page size
			CACHE_PAGE_SIZE = vodKind.getKid() == -1 ? 96 : 144;
			uiPageSize = vodKind.getKid() == -1 ? 8 : 12;

			// Paging is recomputed only when the total changed or misPlaying is set; otherwise the
			// stored counters are kept.
			if (total != totalNum || misPlaying) {
				// Both page counts are ceilings: a total of 300 with 144-item pages is 2 full
				// pages with remainder 12, so 3 cache pages; with 12-item UI pages it is exactly
				// 25.
				int cachePageTotalNum = totalNum / CACHE_PAGE_SIZE;
				int cachePageMod = totalNum % CACHE_PAGE_SIZE;
				if (cachePageMod != 0) {
					cachePageTotalNum += 1;
				}

				int uiPageTotalNum = totalNum / uiPageSize;
				final int mod = totalNum % uiPageSize;
				if (mod != 0) {
					uiPageTotalNum += 1;
				}

				//the total shrank past the cached page: move back to the last page
				if (totalNum != 0 && !misPlaying) {
					// Example: cache page index 3 while the total falls to 200 (2 cache pages)
					// sets the cache page to 2 and the UI page to 16, the last of 17; a single UI
					// page gives -1 instead.
					if (totalNum < total &&
							vodKind.getCachePageIndex() >= cachePageTotalNum) {
						vodKind.setUiPageIndex(uiPageTotalNum > 1 ? uiPageTotalNum - 1 : -1);
						vodKind.setCachePageIndex(cachePageTotalNum);

						this.cacheHit = true;
					}
				} else {
					// A zero total or misPlaying resets to UI page -1 and cache page 1.
					vodKind.setUiPageIndex(-1);
					vodKind.setCachePageIndex(1);
				}

				vodKind.setCachePageMod(cachePageMod);
				vodKind.setCachePageTotalNum(cachePageTotalNum);
				vodKind.setUiPageTotalNum(uiPageTotalNum);
				vodKind.setTotalMovieNum(totalNum);

				// The kind is written and committed before any movie is built.
				db.updateKind(vodKind);
				db.commit();
			}
		}

		int mount = 0;
		final int mTitleKind = vodKind.getKid();
		final int mTitleName = vodKind.getPid();

		// Two batch streams: titles in the default source language, and titles that need language
		// auto-detection.
		ArrayList<StringBuilder> defList = new ArrayList<StringBuilder>(0);
		StringBuilder defIbuf = new StringBuilder();

		ArrayList<StringBuilder> engList = new ArrayList<StringBuilder>(0);
		StringBuilder engIbuf = new StringBuilder();

		TranslationQuery query = TranslationStore.getInstance().queryEntries();
		String defLang = ViewUtils.getDefaultLanguage(context);
		movies = new ArrayList<VODMovie>(listsize);
		SparseIntArray transMap = new SparseIntArray();
		String istr = context.getString(R.string.cr_vod_host);

		for(int i=0; i < listsize; ++i) {
			//titles are batched into requests of about 1500 characters
			try {
				// The check runs before the next title is appended, so a batch can exceed 1500
				// characters by its last title.
				if (defIbuf.length() >= 1500) {
					defList.add(defIbuf);
					defIbuf = new StringBuilder();
				}
			} catch (Exception ignored) {}

			try {
				if (engIbuf.length() >= 1500) {
					engList.add(engIbuf);
					engIbuf = new StringBuilder();
				}
			} catch (Exception ignored) {}

			JsonObject obj;
			VODMovie movie;
			String title;
			try {
				// If reading the entry or its title throws, the item is skipped and never added.
				obj = (JsonObject) list.get(i);
				movie = new VODMovie();
				title = e_2.r(obj, "title");
				movie.setTitle(title);
			} catch (Exception ignored) {
				continue;
			}

			TranslationEntry entry = null;

			try{
				movie.setMid(e_2.p(obj, "id", 0));
				String img = e_2.r(obj, "img");
				// Relative image paths get the cr_vod_host string prepended; values starting with
				// http are kept as is.
				if(!TextUtils.isEmpty(img) && !img.startsWith("http")) {
					img = String.format("%s%s", istr, img);
				}
				movie.setImg(img);
				movie.setKid(mTitleKind);
				movie.setPid(mTitleName);
				movie.setPlayPos(-1);

				query.setParameter(0, title);
				query.setParameter(1, defLang);

				// Without a cached translation, the title joins one batch, and transMap maps slot
				// mount to this movie's index, taken before the add below.
				if((entry = (TranslationEntry) query.unique()) != null) {
					movie.setTitle(entry.translatedText);
				} else if (TextLanguageDetector.isDefaultSourceText(title)) {
					defIbuf.append(title);
					defIbuf.append("\n");
					transMap.put(mount, this.movies.size()); mount++;
				} else if(TextLanguageDetector.needsAutoDetect(title)) {
					engIbuf.append(title);
					engIbuf.append("\n");
					transMap.put(mount, this.movies.size()); mount++;
				}

				// Movies matching neither batch are still added, keeping their original title.
				this.movies.add(movie);

				MLog.d("d", movie.toString());
			} catch (Exception ignored) {}
		}

		// Flush the partly filled buffers so the last titles are translated too.
		if (listsize > 0) {
			if (defIbuf.length() > 0) {
				defList.add(defIbuf);
			}

			if (engIbuf.length() > 0) {
				engList.add(engIbuf);
			}

			if (mount > 0) {
				String engLang = context.getString(R.string.google_translation_def_src_lang);
				SimpleArrayMap<String, String> translations = new ArrayMap<String, String>();
				TranslationClient client = TranslationClient.getInstance();
				Map<String, String> finalMap = null;

				int size = defList.size();
				for (int i = 0; i < size; i++) {
					// Default-source batches pass the def_src_lang string as source, and
					// auto-detect batches below pass an empty source; a null result just skips
					// that batch.
					if ((finalMap = client.translate(defList.get(i).toString(), engLang, defLang, "\n")) == null) {
						continue;
					}
					translations.putAll((SimpleArrayMap<String, String>) finalMap);
				}

				size = engList.size();
				for (int i = 0; i < size; i++) {
					if ((finalMap = client.translate(engList.get(i).toString(), "", defLang, "\n")) == null) {
						continue;
					}
					translations.putAll((SimpleArrayMap<String, String>) finalMap);
				}

				// Lookup uses the original title, so duplicate titles share one translation, and a
				// title missing from the results keeps its text.
				for(int i = 0; i < mount; i++) {
					VODMovie movie = this.movies.get(transMap.get(i));

					String dst = translations.getOrDefault(movie.getTitle(), null);
					if(!TextUtils.isEmpty(dst)) {
						movie.setTitle(dst);
					}
				}
			}

			ArrayList<VODMovie> list1 = this.movies;
			Objects.requireNonNull(db);

			try {
				// If the batch insert throws, each movie is inserted on its own and single
				// failures are ignored, so the others can still be stored.
				db.helper.daoSession.getVODMovieDao().insertInTx(list1);
			}
			catch (Exception e) {
				e.printStackTrace();

				for (int i = 0; i < list1.size(); i++) {
					VODMovie vodmodel = list1.get(i);

					MLog.d("a", "insertVodMovies " + vodmodel);

					try {
						db.helper.daoSession.getVODMovieDao().insert(vodmodel);
					}
					catch (Exception ignored) {
					}
				}
			}

			db.release();
			db.release();
		}
	}

	/**
	 * Returns 0 for an empty response; otherwise data.totalCount, read with 0 as the default.
	 */
	public final int parseTotalCount(String api_result) {
		int totalNum = 0;

		if (TextUtils.isEmpty(api_result)) {
			return totalNum;
		}

		JsonObject json = parser.parse(api_result).getAsJsonObject();
		if (json == null) {
			return totalNum;
		}

		JsonObject data = e_2.q(json, "data");
		totalNum = e_2.p(data, "totalCount", 0);

		return totalNum;
	}
}

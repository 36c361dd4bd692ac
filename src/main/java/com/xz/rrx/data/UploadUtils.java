package com.xz.rrx.data;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.squareup.picasso.Picasso;
import com.xz.rrx.R;
import com.xz.rrx.bean.FileBean;
import com.xz.rrx.bean.FileRequestBean;
import com.xz.rrx.bean.TokenBean;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.utils.MD5;
import com.xz.rrx.utils.RecordUtils;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.UnitConversionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 七牛上传图片
 */
public class UploadUtils {
    /**
     * Key prefixes used by createImgName, createAudioName and createVideoName; the trailing slash
     * separates the directory from the hash in the stored key.
     */
    public static final String IMG_DIR = "images/";
    public static final String AUDIO_DIR = "audio/";
    public static final String VIDEO_DIR = "video/";
    /**
     * Any URL starting with this prefix, or with "https://", counts as already stored remotely. It
     * gets resize parameters appended, and removeUploaded moves it aside.
     */
    public static final String ADDRESS = "http://";
    /**
     * Read once when the class initializes: with the rrx.host system property set it is that value
     * as is, otherwise ADDRESS plus a fixed host. uploadImages concatenates it directly with a key
     * such as "images/<hash>.jpg" and inserts no separator, so the value must end with its own
     * slash.
     */
    public static final String ADDRESS_URL = System.getProperty("rrx.host", ADDRESS + "cdn.example/");

    /**
     * Static and shared by every UploadUtils instance. The first constructor call creates it and
     * it is never replaced, so the rrx.host value seen at that moment fixes the upload endpoint
     * for the rest of the process.
     */
    private static UploadManager mUploadManager;

    /**
     * Cached by getInstance. The constructor stays public, so other instances can exist, but they
     * all share mUploadManager.
     */
    private static UploadUtils mUploadUtils;

    public UploadUtils() {

        if (mUploadManager == null) {
            // rrx.host set: upload to the local server replacement, always as one form upload (the SDK's resumable mkfile drops the port)
            String host = System.getProperty("rrx.host");
            // Without rrx.host the SDK's default configuration is used. With host H, both zone
            // addresses become H + "qiniu". A threshold of Integer.MAX_VALUE means no file size
            // reaches the point where the SDK would switch to its chunked path.
            mUploadManager = host == null ? new UploadManager() : new UploadManager(new Configuration.Builder().putThreshhold(Integer.MAX_VALUE)
                    .zone(new Zone(new ServiceAddress(host + "qiniu"), new ServiceAddress(host + "qiniu"))).build());
        }
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static UploadUtils getInstance() {
        if (mUploadUtils == null) {
            mUploadUtils = new UploadUtils();
        }
        return mUploadUtils;
    }

    /**
     * A null url returns null. Remote URLs get a width-only resize: ADDRESS + "x/a.jpg" becomes
     * ADDRESS + "x/a.jpg?imageView2/0/w/360". A local path such as "/sdcard/a.jpg" is parsed
     * unchanged.
     */
    public Uri getSmallImage(String url) {
        if (url == null) {
            return null;
        }
        if (url.startsWith(ADDRESS) || url.startsWith("https://")) {
            return Uri.parse(url + "?imageView2/0/w/360");
        } else {
            return Uri.parse(url);
        }
    }



    /**
     * Same rule as getSmallImage, but uses mode 1 and sets both width and height. Each is the
     * width_100 dimension passed through UnitConversionUtil.dpToPx; the dimension is looked up
     * twice and both lookups give the same number.
     */
    public Uri get100Image(Context mContext, String url) {
        if (url == null) {
            return null;
        }
        if (url.startsWith(ADDRESS) || url.startsWith("https://")) {
            return Uri.parse(url + "?imageView2/1/w/" + UnitConversionUtil.dpToPx(mContext, mContext.getResources().getDimension(R.dimen.width_100)) + "/h/" + UnitConversionUtil.dpToPx(mContext, mContext.getResources().getDimension(R.dimen.width_100)));
        } else {
            return Uri.parse(url);
        }
    }

    /**
     * 设置网络图片
     */
    public void setNetImage(Context mContext, String url, ImageView img, int size) {
        // Square case: width and height are both size.
        setNetImage(mContext, url, img, size, size);
    }

    /**
     * A null url returns before any load, so img keeps whatever it was showing. For a remote url
     * with width 200 and height 100, the request becomes url + "?imageView2/1/w/200/h/100"; local
     * paths load as they are. Either way Picasso resizes to the same width and height with
     * centerCrop, and shows img_default while loading and on failure.
     */
    public void setNetImage(Context mContext, String url, ImageView img, int width, int height) {
        if (url == null) {
            return;
        }
        Uri uri;
        // Both prefixes are matched case-sensitively with startsWith, so only lower-case schemes
        // count as remote.
        if (url.startsWith(ADDRESS) || url.startsWith("https://")) {
            uri = Uri.parse(url + "?imageView2/1/w/" + width + "/h/" + height);
        } else {
            uri = Uri.parse(url);
        }
        Picasso.with(mContext).load(uri).placeholder(R.mipmap.img_default).error(R.mipmap.img_default).resize(width, height).centerCrop().into(img);
    }

    /**
     * Unlike getSmallImage there is no null or prefix check: the size suffix is appended to any
     * string, local paths included.
     */
    public String get36ImageUrl(Context context, String url) {
        // getDimensionPixelSize returns whole pixels, so the number written into the URL has no
        // decimal part, e.g. "72" for 72 pixels.
        int size = context.getResources().getDimensionPixelSize(R.dimen.width_36);
        return url + "?imageView2/1/w/" + size + "/h/" + size;
    }
    /**
     * Same as get36ImageUrl, but with the width_48 dimension.
     */
    public String get48ImageUrl(Context context, String url) {
        int size = context.getResources().getDimensionPixelSize(R.dimen.width_48);
        return url + "?imageView2/1/w/" + size + "/h/" + size;
    }

    /**
     * 设置图片大小
     */
    public void set36Image(Context context, String url, ImageView img) {
        // The set*Image helpers take a square size from a dimension resource, pass it through
        // UnitConversionUtil.dpToPx and delegate to setNetImage. setNetImage uses that one number
        // both in the URL and as the Picasso target size.
        setNetImage(context, url, img, UnitConversionUtil.dpToPx(context, context.getResources().getDimension(R.dimen.width_36)));
    }
    public void set48Image(Context context, String url, ImageView img) {
        setNetImage(context, url, img, UnitConversionUtil.dpToPx(context, context.getResources().getDimension(R.dimen.width_48)));
    }

    public void set72Image(Context context, String url, ImageView img) {
        setNetImage(context, url, img, UnitConversionUtil.dpToPx(context, context.getResources().getDimension(R.dimen.width_72)));
    }

    public void set100Image(Context context, String url, ImageView img) {
        setNetImage(context, url, img, UnitConversionUtil.dpToPx(context, context.getResources().getDimension(R.dimen.width_100)));
    }

    /**
     * Square thumbnail through setVideoImage, so the request asks for a video frame rather than a
     * resized image.
     */
    public void set200VideoImage(Context context, String url, ImageView img) {
        setVideoImage(context, url, img, UnitConversionUtil.dpToPx(context, context.getResources().getDimension(R.dimen.width_200)));
    }

    /**
     * Not square: the width comes from width_400 and the height from width_120, both converted
     * with dpToPx.
     */
    public void set400BannerImage(Context context, String url, ImageView img) {
        setNetImage(context, url, img, UnitConversionUtil.dpToPx(context, context.getResources().getDimension(R.dimen.width_400)), UnitConversionUtil.dpToPx(context, context.getResources().getDimension(R.dimen.width_120)));
    }

    /**
     * 加载视频缩略图
     */
    public void setVideoImage(Context mContext, String url, ImageView img, int size) {
        // A null url returns without loading. Remote URLs get a frame-extraction query that
        // carries size as both width and height; local paths are loaded directly. Unlike
        // setNetImage, no placeholder or error image is set, so the view keeps its previous
        // content until the load finishes.
        if (url == null) {
            return;
        }
        Uri uri;
        if (url.startsWith(ADDRESS) || url.startsWith("https://")) {
            uri = Uri.parse(url + "?vframe/png/offset/2/w/" + size + "/h/" + size);
        } else {
            uri = Uri.parse(url);
        }
        Picasso.with(mContext).load(uri).resize(size, size).centerCrop().into(img);
    }


    /**
     * 上传图片
     * 1.获取token
     * 2.七牛上传图片
     */
    public Observable<String> uploadImage(final File file, final UploadOptions options) {
        // Emits the bare key such as "images/<hash>.jpg", not a full URL, so callers must prepend
        // a base themselves. The token request runs first. A null file is then dropped by the
        // filter, and the stream completes without emitting and without calling put.
        return TaskApi.getInstance().getToken()
                .flatMap(new Func1<TokenBean, Observable<String>>() {
                    @Override
                    public Observable<String> call(final TokenBean tokenBean) {
                        return Observable.just(file)
                                .filter(new Func1<File, Boolean>() {
                                    @Override
                                    public Boolean call(File file) {
                                        return file != null;
                                    }
                                })
                                .flatMap(new Func1<File, Observable<String>>() {
                                    @Override
                                    public Observable<String> call(final File file) {
                                        return Observable.create(new Observable.OnSubscribe<String>() {
                                            @Override
                                            public void call(final Subscriber<? super String> subscriber) {
                                                // If getFileMD5 returns the same value for two
                                                // files, they get the same key, so the second upload
                                                // targets the same stored object.
                                                final String name = createImgName(file);
                                                // put runs asynchronously. The bare key is emitted from
                                                // this handler once the upload has succeeded; a failed
                                                // upload ends the stream with an error.
                                                mUploadManager.put(file, name, tokenBean.getData().getToken(),
                                                        emitOnSuccess(subscriber, name, name, "图片"), options);
                                                LogUtils.d("图片地址" + name);
                                            }
                                        });
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uploads the non-null files with one shared token. concatMap subscribes to the next upload
     * only after the previous one completes, so the full URLs come out in array order. A failed
     * upload ends the whole stream with its error, and later files are not uploaded. For {a, null,
     * b}, two URLs are emitted, for a and b.
     */
    public Observable<String> uploadImages(final File[] files, final UploadOptions options) {
        return TaskApi.getInstance().getToken()
                .flatMap(new Func1<TokenBean, Observable<String>>() {
                    @Override
                    public Observable<String> call(final TokenBean tokenBean) {
                        return Observable.from(files)
                                .filter(new Func1<File, Boolean>() {
                                    @Override
                                    public Boolean call(File file) {
                                        return file != null;
                                    }
                                })
                                .concatMap(new Func1<File, Observable<String>>() {
                                    @Override
                                    public Observable<String> call(final File file) {
                                        // Each inner upload is subscribed on the io scheduler, so
                                        // hashing in createImgName and the put call start on an io
                                        // thread. They do not run on the thread that delivered the
                                        // previous completion.
                                        return Observable.create(new Observable.OnSubscribe<String>() {
                                            @Override
                                            public void call(final Subscriber<? super String> subscriber) {
                                                final String name = createImgName(file);
                                                // The emitted value is ADDRESS_URL + key while only
                                                // the key is uploaded. The single-file uploadImage
                                                // emits the key alone.
                                                mUploadManager.put(file, name, tokenBean.getData().getToken(),
                                                        emitOnSuccess(subscriber, ADDRESS_URL + name, name, "图片"), options);
                                                LogUtils.d("图片地址" + name);
                                            }
                                        }).subscribeOn(Schedulers.io());
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 上传图片
     */
    public Observable<FileBean> uploadImage(final File[] files) {
        // Unlike uploadImages, this uses flatMap, so the puts for all files may run at once. Their
        // records reach addFile in completion order, not array order. No options are taken: put
        // receives null. Each success leads to one addFile call, and the emitted FileBean is the
        // one the server returns, not the local one.
        return TaskApi.getInstance().getToken()
                .flatMap(new Func1<TokenBean, Observable<FileBean>>() {
                    @Override
                    public Observable<FileBean> call(final TokenBean tokenBean) {
                        return Observable.from(files)
                                .filter(new Func1<File, Boolean>() {
                                    @Override
                                    public Boolean call(File file) {
                                        return file != null;
                                    }
                                })
                                .flatMap(new Func1<File, Observable<FileBean>>() {
                                    @Override
                                    public Observable<FileBean> call(final File file) {
                                        return Observable.create(new Observable.OnSubscribe<FileBean>() {
                                            @Override
                                            public void call(final Subscriber<? super FileBean> subscriber) {
                                                final String name = createImgName(file);
                                                // The local record holds the key, the byte size as a
                                                // decimal string and the type code "3". toMap turns
                                                // this bean into the map sent to addFile.
                                                final FileBean fileBean = new FileBean();
                                                fileBean.setSize("" + file.length());
                                                fileBean.setFilename(name);
                                                fileBean.setType("3");
                                                LogUtils.d("图片地址" + name);
                                                mUploadManager.put(file, name, tokenBean.getData().getToken(),
                                                        emitOnSuccess(subscriber, fileBean, name, "图片"), null);
                                            }
                                        }).observeOn(Schedulers.io());
                                    }
                                }).flatMap(new Func1<FileBean, Observable<FileBean>>() {
                                    @Override
                                    public Observable<FileBean> call(final FileBean fileBean) {
                                        // addFile runs only after put has reported success, so the
                                        // record is created once the upload has completed.
                                        return TaskApi.getInstance().addFile(fileBean.toMap())
                                                .map(new Func1<FileRequestBean, FileBean>() {
                                                    @Override
                                                    public FileBean call(FileRequestBean fileRequestBean) {
                                                        // The stream emits getData(); the log reads file_id
                                                        // from that same object.
                                                        LogUtils.d("文件id" + fileRequestBean.getData().getFile_id());
                                                        return fileRequestBean.getData();
                                                    }
                                                });
                                    }
                                });
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Single-file audio version. The key comes from createAudioName, and unlike the image methods
     * no null filter runs before the upload. Title, content, duration, size and type code "2" are
     * set before put, so the duration is read from the local file even if the upload then fails.
     * After success the bean goes to addFile and the server's FileBean is emitted.
     */
    public Observable<FileBean> uploadAudio(final File file, final UploadOptions options, final String title,
                                            final String content, final Context context) {
        return TaskApi.getInstance().getToken()
                .flatMap(new Func1<TokenBean, Observable<FileBean>>() {
                    @Override
                    public Observable<FileBean> call(final TokenBean tokenBean) {
                        return Observable.just(file)
                                .flatMap(new Func1<File, Observable<FileBean>>() {
                                    @Override
                                    public Observable<FileBean> call(final File file) {
                                        return Observable.create(new Observable.OnSubscribe<FileBean>() {
                                            @Override
                                            public void call(final Subscriber<? super FileBean> subscriber) {
                                                final String name = createAudioName(file);
                                                final FileBean fileBean = new FileBean();
                                                fileBean.setTitle(title);
                                                fileBean.setContent(content);
                                                // Stores the decimal string of whatever
                                                // RecordUtils.getRecordDuration returns for the
                                                // file's absolute path.
                                                fileBean.setDuration("" + RecordUtils.getRecordDuration(context, file.getAbsolutePath()));
                                                LogUtils.d(fileBean.getDuration() + "文件时长");
                                                fileBean.setSize("" + file.length());
                                                fileBean.setFilename(name);
                                                fileBean.setType("2");
                                                LogUtils.d("音频地址" + name);
                                                mUploadManager.put(file, name, tokenBean.getData().getToken(),
                                                        emitOnSuccess(subscriber, fileBean, name, "录音"), options);
                                            }
                                        }).observeOn(Schedulers.io());
                                    }
                                }).flatMap(new Func1<FileBean, Observable<FileBean>>() {
                                    @Override
                                    public Observable<FileBean> call(final FileBean fileBean) {
                                        // addFile runs once per successful upload. If addFile
                                        // fails, its error ends the stream even though the file is
                                        // already stored.
                                        return TaskApi.getInstance().addFile(fileBean.toMap())
                                                .map(new Func1<FileRequestBean, FileBean>() {
                                                    @Override
                                                    public FileBean call(FileRequestBean fileRequestBean) {
                                                        LogUtils.d("文件id" + fileRequestBean.getData().getFile_id());
                                                        return fileRequestBean.getData();
                                                    }
                                                });
                                    }
                                });
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same pipeline as uploadAudio, with a createVideoName key under VIDEO_DIR. The record also
     * uses type code "2" and a duration read by RecordUtils.getRecordDuration.
     */
    public Observable<FileBean> uploadVideo(final File file, final UploadOptions options, final String title,
                                            final String content, final Context context) {
        return TaskApi.getInstance().getToken()
                .flatMap(new Func1<TokenBean, Observable<FileBean>>() {
                    @Override
                    public Observable<FileBean> call(final TokenBean tokenBean) {
                        return Observable.just(file)
                                .flatMap(new Func1<File, Observable<FileBean>>() {
                                    @Override
                                    public Observable<FileBean> call(final File file) {
                                        return Observable.create(new Observable.OnSubscribe<FileBean>() {
                                            @Override
                                            public void call(final Subscriber<? super FileBean> subscriber) {
                                                final String name = createVideoName(file);
                                                final FileBean fileBean = new FileBean();
                                                fileBean.setTitle(title);
                                                fileBean.setContent(content);
                                                fileBean.setDuration("" + RecordUtils.getRecordDuration(context, file.getAbsolutePath()));
                                                fileBean.setSize("" + file.length());
                                                fileBean.setFilename(name);
                                                fileBean.setType("2");
                                                LogUtils.d("视频地址" + name);
                                                mUploadManager.put(file, name, tokenBean.getData().getToken(),
                                                        emitOnSuccess(subscriber, fileBean, name, "视频"), options);
                                            }
                                        }).observeOn(Schedulers.io());
                                    }
                                }).flatMap(new Func1<FileBean, Observable<FileBean>>() {
                                    @Override
                                    public Observable<FileBean> call(final FileBean fileBean) {
                                        return TaskApi.getInstance().addFile(fileBean.toMap())
                                                .map(new Func1<FileRequestBean, FileBean>() {
                                                    @Override
                                                    public FileBean call(FileRequestBean fileRequestBean) {
                                                        LogUtils.d("文件id" + fileRequestBean.getData().getFile_id());
                                                        return fileRequestBean.getData();
                                                    }
                                                });
                                    }
                                });
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The completion handler of a put: once the upload of name has succeeded it emits value and
     * completes; a failed upload shows kind's failure toast and ends the stream with that error.
     */
    private <T> UpCompletionHandler emitOnSuccess(final Subscriber<? super T> subscriber, final T value,
                                                  final String name, final String kind) {
        // The key argument from the SDK is ignored; the log uses name as the caller gave it. On
        // success value is emitted exactly once and followed by onCompleted, so the enclosing
        // flatMap or concatMap can move on. On failure no value is emitted.
        return new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // Only isOK decides the outcome; the response JSON is not read.
                if (info.isOK()) {
                    LogUtils.d(kind + "已上传：" + name);
                    subscriber.onNext(value);
                    subscriber.onCompleted();
                } else {
                    // The toast and the Throwable message are both built from kind, so callers see
                    // which kind failed. The error detail in info is not passed on.
                    ToastUtils.showShort(kind + "上传失败！");
                    subscriber.onError(new Throwable(kind + "上传失败！"));
                }
            }
        };
    }

    /**
     * The key is IMG_DIR + hash + ".jpg" whatever the file's real extension, so a PNG is also
     * stored as "images/<hash>.jpg".
     */
    private String createImgName(File file) {
        return IMG_DIR + MD5.getFileMD5(file) + ".jpg";
    }

    /**
     * Always ".amr" under AUDIO_DIR, whatever the source format.
     */
    private String createAudioName(File file) {
        return AUDIO_DIR + MD5.getFileMD5(file) + ".amr";
    }

    /**
     * Always ".mp4" under VIDEO_DIR, whatever the source format.
     */
    private String createVideoName(File file) {
        return VIDEO_DIR + MD5.getFileMD5(file) + ".mp4";
    }

    /**
     * Splits the list. Entries starting with ADDRESS or "https://" are appended to removeList,
     * which is changed in place and never cleared. The rest are returned in their original order.
     * For [ADDRESS + "a.jpg", "/sdcard/b.jpg"] the result is ["/sdcard/b.jpg"], and the first
     * entry is appended to removeList.
     */
    public static ArrayList<String> removeUploaded(ArrayList<String> uriArrayList, ArrayList<String> removeList) {
        // Every entry must be non-null, since startsWith is called on each one.
        ArrayList<String> resultList = new ArrayList<>();
        for (int i = 0; i < uriArrayList.size(); i++) {
            if (!uriArrayList.get(i).startsWith(ADDRESS) && !uriArrayList.get(i).startsWith("https://")) {
                resultList.add(uriArrayList.get(i));
            } else {
                removeList.add(uriArrayList.get(i));
            }
        }

        return resultList;
    }

    /**
     * Joins the items with commas and no trailing comma: ["a","b","c"] gives "a,b,c" and a single
     * item comes back unchanged. A null or empty list gives "".
     */
    public static String getUrls(List<String> strings) {
        String urls = "";
        if (strings == null) {
            return urls;
        }
        for (int i = 0; i < strings.size(); i++) {
            String url = strings.get(i);
            // The last index is checked on each pass, so separators are written only between
            // items.
            if (i == strings.size() - 1) {
                urls += url;

            } else {
                urls += url + ",";
            }
        }
        return urls;
    }

    /**
     * 上传音频
     */
    public Observable<String> uploadAudioFile(final File file, final UploadOptions options, final String title,
                                              final String content, final Context context) {

        // Like uploadAudio, this one waits for the upload. The FileBean is built and passed on
        // only after the completion handler reports success, so addFile never runs for a failed
        // upload.
        return TaskApi.getInstance().getToken()
                .flatMap(new Func1<TokenBean, Observable<String>>() {
                    // The inner chain works in two steps. Observable.create emits the FileBean
                    // from the completion handler. flatMap then sends it to addFile and maps the
                    // reply to its file_id string. The inner chain's own subscribeOn/observeOn
                    // apply before the outer ones, and the result still reaches the subscriber on
                    // the main thread.
                    @Override
                    public Observable<String> call(final TokenBean tokenBean) {
                        return Observable.create(new Observable.OnSubscribe<FileBean>() {
                            @Override
                            public void call(final Subscriber<? super FileBean> subscriber) {
                                // The key is computed before put, and the same name goes into the
                                // bean, so the stored filename matches the object key.
                                final String name = createAudioName(file);
                                mUploadManager.put(file, name, tokenBean.getData().getToken(), new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        if (info.isOK()) {
                                            LogUtils.d("文件已上传：" + name);
                                            FileBean fileBean = new FileBean();
                                            fileBean.setTitle(title);
                                            fileBean.setContent(content);
                                            // Duration is read from the local file only after a
                                            // successful upload, so the file must still exist at
                                            // that point.
                                            fileBean.setDuration("" + RecordUtils.getRecordDuration(context, file.getAbsolutePath()));
                                            fileBean.setSize("" + file.length());
                                            fileBean.setFilename(name);
                                            fileBean.setType("2");
                                            subscriber.onNext(fileBean);
                                            subscriber.onCompleted();
                                        } else {
                                            ToastUtils.showShort("文件上传失败！");
                                            subscriber.onError(new Throwable("文件上传失败！"));
                                        }
                                    }
                                }, options);
                            }
                        }).flatMap(new Func1<FileBean, Observable<String>>() {
                            @Override
                            public Observable<String> call(final FileBean fileBean) {
                                return TaskApi.getInstance().addFile(fileBean.toMap())
                                        .map(new Func1<FileRequestBean, String>() {
                                            @Override
                                            public String call(FileRequestBean fileRequestBean) {
                                                LogUtils.d("文件id" + fileRequestBean.getData().getFile_id());
                                                // Emits only the id, not the whole FileBean that
                                                // uploadAudio emits.
                                                return fileRequestBean.getData().getFile_id();
                                            }
                                        });
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

}

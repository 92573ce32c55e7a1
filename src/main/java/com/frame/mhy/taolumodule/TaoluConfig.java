/*
 * Loads the module config. ConfigDataObservable fetches JSON, which is parsed with Gson into a
 * ConfigRootBean and saved as text to a file in the app's files folder. The bean is then delivered
 * on the main thread, stored in ConfigFactory and reported to the listener. Any error in fetching
 * or parsing falls back to the last saved file. On the network path the listener gets success(NET)
 * and then finish; on error it gets success(LOCAL) or a failure, with no finish.
 */
package com.frame.mhy.taolumodule;

import android.content.Context;

import com.frame.mhy.netutil.LogUtil;
import com.frame.mhy.netutil.RequestParams;
import com.frame.mhy.taolumodule.model.bean.ConfigRootBean;
import com.frame.mhy.taolumodule.model.factory.ConfigFactory;
import com.frame.mhy.taolumodule.model.observable.ConfigDataObservable;
import com.frame.mhy.taolumodule.util.FileUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 初始化框架配置信息，网络获取失败时从本地文件读取
 */
public class TaoluConfig {

    // log 的 tag
    private static final String tag = TaoluConfig.class.getSimpleName();

    // Context.getFilesDir() 路径下的文件名称
    private static final String CONFIG_LOCAL_FILE_NAME = "config_local_file";

    public static void initConfig(final Context context, String url, RequestParams params, final InitConfigListener listener) {
        // Without a context or files folder, failure is reported at once on the calling thread and
        // no request is made.
        if (context == null || context.getFilesDir() == null) {
            if (listener != null) {
                listener.onInitConfigFail(new Throwable("context is null"));
            }
        } else {
            final File configFile = new File(context.getFilesDir() + File.separator + CONFIG_LOCAL_FILE_NAME);
            ConfigDataObservable.getConfig(url, params)
                    .map(new Func1<JsonObject, ConfigRootBean>() {
                        @Override
                        public ConfigRootBean call(JsonObject response) {
                            if (response == null) {
                                // Throwing here sends the stream to onError, so a null response
                                // leads to the local file fallback.
                                throw new RuntimeException("response jsonobject is null");
                            }

                            LogUtil.i(tag, "response jsonObj = " + response.toString());
                            // Parsing comes before saving, so a response Gson cannot parse throws
                            // before the file is written, and the last good copy stays on disk.
                            ConfigRootBean rootBean = new Gson().fromJson(response, ConfigRootBean.class);
                            // A failed save is only logged; the parsed bean is still delivered.
                            boolean saveSuccess = FileUtil.writeStringToFile(configFile, response.toString());
                            LogUtil.i(tag, "save config in file " + saveSuccess);
                            return rootBean;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ConfigRootBean>() {

                        @Override
                        public void onCompleted() {
                            if (listener != null) {
                                listener.onInitConfigFinish();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtil.e(tag, "init taolu config form net failed , e -> " + e.getMessage());

                            // Errors from the request, the null check and parsing all arrive here,
                            // and the outcome then depends only on the saved file.
                            boolean isSuccess = initConfigFromLocalFile(configFile);
                            if (listener != null) {
                                if (isSuccess) {
                                    listener.onInitConfigSuccess(ConfigFrom.LOCAL);
                                } else {
                                    listener.onInitConfigFail(new Exception("load config from local file is failed"));
                                }
                            }
                        }

                        @Override
                        public void onNext(ConfigRootBean s) {
                            // The bean is stored before the listener is told, so its callback can
                            // read the new config from ConfigFactory.
                            ConfigFactory.setRootBean(s);
                            if (listener != null) {
                                listener.onInitConfigSuccess(ConfigFrom.NET);
                            }
                        }
                    });
        }
    }

    /**
     * Returns true only when the file holds non-empty text that Gson parses; a null file, empty
     * text or a parse exception gives false and leaves ConfigFactory unchanged.
     */
    private static boolean initConfigFromLocalFile(File configFile) {
        boolean isSuccess = false;
        if(configFile == null) {

        } else {
            String configData = FileUtil.readStringInFile(configFile);

            if(configData == null || configData.length() == 0) {
                isSuccess = false;
            } else {
                try {
                    ConfigRootBean rootBean = new Gson().fromJson(configData, ConfigRootBean.class);
                    ConfigFactory.setRootBean(rootBean);
                    isSuccess = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    isSuccess = false;
                }
            }
        }

        return isSuccess;
    }

    /**
     * The name is sent as the label of the config-success analytics event.
     */
    public enum ConfigFrom {
		// 从网络获取成功
        NET("network"),
		// 从本地文件获取成功
        LOCAL("local");

        private String name;

        ConfigFrom(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

    }

    public interface InitConfigListener {

        void onInitConfigSuccess(ConfigFrom from);

        void onInitConfigFail(Throwable e);

        void onInitConfigFinish();

    }



}

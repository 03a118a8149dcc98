/*
 * Holds the values shared by the statistics classes: one endpoint per report type, the DEBUG
 * switch that gates most log output, and the app id that PostInfo sends as app_id with every
 * report.
 */
package cn.com.elrotor.vocphoto.statistical;

public class PreferenceUtils {

	public static final String INSTALL_URL = "http://click.stats.example:8081/mobile/install.php"; // 首次安装激活
	public static final String OPEN_URL = "http://click.stats.example:8081/mobile/open.php"; // 打开应用
	public static final String CLOSE_URL = "http://click.stats.example:8081/mobile/close.php";// 关闭当前应用
	public static final String ACTION_URL = "http://click.stats.example:8081/mobile/action.php";// 打开应用内某页
	public static final String OPERATE_URL = "http://click.stats.example:8081/mobile/operate.php";

	/**
	 * A boxed Boolean, unboxed in every if test that reads it; with false, the DEBUG-gated logs
	 * are skipped.
	 */
	public static final Boolean DEBUG = false;

	public static String VERSION = "2.2.1";
	/**
	 * Sent unchanged as the app_id field of all four posts.
	 */
	public static String APP_ID = "YOUR_APP_ID";
}

package media.http;

import okhttp3.Call;

import report.EventReporter;

import w2.g_2;
import w2.o_2;
import w2.x_2;

/**
 * Holds the settings shared by the data sources it serves. eventListener is not a constructor
 * argument and must be assigned separately.
 */
public final class OkHttpDataSourceFactory extends o_2 {
  public final Call.Factory callFactory;
  public final String userAgent;
  public final x_2<? super g_2> transferListener;
  public EventReporter.Listener eventListener;

  /**
   * Creates an instance.
   *
   * @param callFactory      The {@link Call.Factory} used to execute the requests.
   * @param userAgent        The user agent that will be used.
   * @param transferListener An optional listener.
   */
  public OkHttpDataSourceFactory(
      Call.Factory callFactory,
      String userAgent,
      x_2<? super g_2> transferListener) {
    this.callFactory = callFactory;
    this.userAgent = userAgent;
    this.transferListener = transferListener;
  }
}

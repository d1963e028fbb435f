package base;

import app.net.NetManager;

/**
 * The app's manager base under the name its loader and home use: all of it is app.net.NetManager.
 */
public abstract class BaseManager extends NetManager {
}

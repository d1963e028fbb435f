package app.update;

import com.google.gson.reflect.TypeToken;
import com.vallarex.UpdateConfig;

import java.util.List;

/**
 * The Gson type of the update list: a JSON array of UpdateConfig.
 */
public final class UpdateListType extends TypeToken<List<UpdateConfig>> {
}

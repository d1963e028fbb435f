/*
 * Orders movies by name length, shorter names first, after casting both arguments to GoVODMovie.
 */
package app.vod.parse;

import com.models.skygo.datas.GoVODMovie;

import java.util.Comparator;

public final class MovieNameComparator implements Comparator
{
    @Override
    public final int compare(Object lhs, Object rhs)
    {
        GoVODMovie movie1 = (GoVODMovie) lhs;
        return movie1.name.length() - ((GoVODMovie) rhs).name.length();
    }
}

package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talrora.dal.entities.GeolocationCache

@Dao
abstract class GeolocationCacheDao {
    /**
     * Coordinates match as exact text, so "55.7" and "55.70" are separate cache entries.
     */
    @Query("SELECT * FROM GeolocationCache WHERE latitude = :latitude AND longitude = :longitude")
    abstract fun getByLocation(
        latitude:   String,
        longitude:  String
    ): GeolocationCache?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun save(geolocationCache: GeolocationCache)

    @Query("DELETE FROM GeolocationCache")
    abstract fun clearAll()
}

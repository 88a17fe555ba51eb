package com.brivono.test.db.roomdb

import android.content.Context
import androidx.lifecycle.LiveData
import com.google.android.gms.maps.model.LatLng
import com.brivono.test.db.roomdb.daos.LocationDao
import com.brivono.test.db.roomdb.daos.TrackDao
import com.brivono.test.db.roomdb.daos.TrackWithPoints
import com.example.sharedlogic.models.LocationObject
import com.brivono.test.sync.CloudSyncManager
import com.brivono.test.sync.SyncRequestEvent
import com.brivono.test.util.TrackUtils
import app.tracking.SlimLocation
import app.tracking.TrackItem
import app.tracking.TrackPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import org.greenrobot.eventbus.EventBus

class LocationTrackRepository private constructor(
    private val locationsDao: LocationDao,
    private val tracksDao: TrackDao
) {

    // Ámbito de corrutinas del repositorio sobre el hilo principal
    private val coroutineScope =
        CoroutineScope(Dispatchers.Main + Job())

    private var updateJob: Job? = null

    /***
     * Métodos con commitAction:
     *
     * - commitAction con una acción se usa cuando se ejecuta una acción sin retorno y no importa el resultado.
     * - commitActionCancelPrevious se usa con una acción sin retorno para actualizar lugares.
     * - commitAction con dos acciones se usa con una acción con retorno cuyo resultado se pasa a otra acción.
     */

    /***
     * Método para obtener un repositorio en singleton.
     */
    companion object {
        @Volatile
        private var instance: LocationTrackRepository? = null

        fun getInstance(appContext: Context): LocationTrackRepository {
            // This is double-checked locking. @Volatile makes an instance published by one thread
            // visible to others without entering the lock.
            return instance ?: synchronized(this) {
                instance ?: LocationTrackRepository(
                    AppDatabase.getInstance(appContext).locationsDao(),
                    AppDatabase.getInstance(appContext).tracksDao()
                ).also { instance = it }
            }
        }

        /**
         * Makes the repository over the database that the Application opened at start.
         */
        fun init(appContext: Context) {
            synchronized(this) {
                instance = LocationTrackRepository(
                    AppDatabase.getInstance(appContext).locationsDao(),
                    AppDatabase.getInstance(appContext).tracksDao()
                )
            }
        }
    }

    /*
    ----------------------------------------
    Métodos de lugares
    ----------------------------------------
    */

    /***
     * Método para insertar un lugar en la base de datos local.
     */
    fun insertLocation(location: LocationObject) {
        commitAction {
            locationsDao.insertLocation(convertToSlimLocation(location))
        }
    }

    /***
     * Método para insertar un lugar en la base de datos local.
     */
    fun updateLocation(location: LocationObject) {
        commitAction {
            locationsDao.insertLocation(convertToSlimLocation(location))
        }
    }

    /***
     * Método para actualizar una lista de lugares en la base de datos local y solicitar su sincronización.
     */
    fun updateLocations(locations: List<LocationObject>) {
        update(locations)
    }

    /***
     * Método para borrar un lugar
     * @param locationObject = lugar para borrar de la base de datos local.
     */
    fun deleteLocation(locationObject: LocationObject) {
        commitAction {
            // by the id the row was stored under (hashCode() for a place saved in this session)
            locationsDao.deleteLocation(convertToSlimLocation(locationObject).locationId)
        }
    }

    private fun update(locations: List<LocationObject>) {
        commitActionCancelPrevious {
            val slimList = locations.map { convertToSlimLocation(it) }
            // The sync request is posted only after updateLocations returns without throwing.
            locationsDao.updateLocations(slimList)
            // Publica el evento de petición de sincronización
            EventBus.getDefault().post(SyncRequestEvent())
        }
    }

    /**
     * Obtener todos los lugares de la base de datos de forma síncrona
     */
    fun getPlacesList(): List<LocationObject> {
        // This runs on the caller's thread.
        return locationsDao.getAllLocationsSync().map { it.getLocationObject() }
    }


    /***
     * Método para insertar de forma síncrona una lista de lugares en la base de datos.
     */
    fun insertMultipleLocationsSync(locations: List<LocationObject>) {
        // The whole list is converted before a single DAO call, on the caller's thread.
        val slimList = locations.map { convertToSlimLocation(it) }
        locationsDao.insertMultipleLocations(slimList)
    }

    /*
    ----------------------------------------
    Métodos de rutas
    ----------------------------------------
    */

    /**
     * Obtener puntos de una ruta dado un ID (Flow - Tiempo real)
     */
    fun getPointsForTrack(trackId: Long): Flow<List<LatLng>> {
        return tracksDao.getPointsForTrack(trackId)
            .map { points ->
                // Simplificación para optimizar el renderizado
                val optimizedPoints = if (points.size > 20) {
                    TrackUtils.simplify(points, 5.0)!!
                } else {
                    points
                }
                // Convertir a LatLng
                optimizedPoints.map { p -> LatLng(p.lat, p.lng) }
            }
    }

    suspend fun getRunningTrack(): TrackItem? {
        // The query runs on IO, so this can be awaited from Main without blocking it.
        return withContext(Dispatchers.IO) {
            tracksDao.getRunningTrackSync()
        }
    }


    /***
     * Método para recuperar una ruta dado su ID como Flujo, cada vez que se actualice la base de datos, este método lo tendrá en cuenta.
     */
    fun getTrackFlow(trackId: Long): Flow<TrackItem>? {
        return tracksDao.getTrackByIdFlow(trackId)
    }

    /***
     * Método para recuperar de forma síncrona los puntos de una ruta dado su ID.
     * @param trackId = ID de la ruta.
     */
    fun getPointsForTrackSync(trackId: Long): MutableList<TrackPoint> {
        return tracksDao.getPointsForTrackSync(trackId)
    }

    /***
     * Método para insertar un punto para una ruta. (IO)
     * @param trackPoint = punto para insertar en la base de datos local.
     */
    fun insertPoint(trackPoint: TrackPoint) {
        commitAction {
            // The point is stored locally before being handed to CloudSyncManager. If the local
            // insert throws, the cloud call is skipped.
            tracksDao.insertPoint(trackPoint)
            CloudSyncManager.getInstance().addTrackPoint(trackPoint)
        }
    }

    /***
     * Método para insertar una ruta en la base de datos local y en la nube. También pasa el ID creado a la acción.
     * @param trackItem = ruta para insertar
     */
    fun insertTrack(trackItem: TrackItem, action: (Long) -> Unit) {
        commitAction(
            { tracksDao.insertTrack(trackItem).also { CloudSyncManager.getInstance().updateTrack(trackItem) } },
            { action(it) }
        )
    }

    /***
     * Método para insertar de forma síncrona una listar de puntos de ruta en la base de datos local.
     * */
    fun insertPoints(points: MutableList<TrackPoint>) {
        // This is synchronous and runs on the caller's thread.
        tracksDao.insertPoints(points)
    }

    /***
     * Método para insertar de forma síncrona una listar de rutas en la base de datos local.
     * */
    fun insertTracksSync(tracks: MutableList<TrackItem>) {
        // This is synchronous and runs on the caller's thread.
        tracksDao.insertTracks(tracks)
    }

    /***
     * Método para actualizar una ruta en la base de datos local y en la nube.
     */
    fun updateTrack(trackItem: TrackItem) {
        commitAction {
            // The local update comes first, so a failure here also skips the cloud update.
            tracksDao.updateTrack(trackItem)
            CloudSyncManager.getInstance().updateTrack(trackItem)
        }
    }

    fun updateTrackState(trackId: Long, state: Int) {
        commitAction {
            tracksDao.updateTrackState(trackId, state)
        }
    }

    /***
     * Método para borrar una ruta.
     * @param trackItem = ruta para borrar de la base de datos local.
     */
    fun deleteTrack(trackItem: TrackItem) {
        commitAction {
            tracksDao.deleteTrack(trackItem)
        }
    }

    /***
     * Método para comprobar de forma síncrona la existencia de una ruta dado su ID.
     */
    fun checkIfTrackExists(trackId: Long): Boolean {
        // Only a result of exactly 1 counts as existing.
        return tracksDao.trackExists(trackId) == 1
    }

    /***
     * Método para recuperar los ID de todas las rutas de la base de datos local de forma síncrona.
     */
    fun getAllTrackIds(): List<Long> {
        // This loads every track just to collect their ids.
        return tracksDao.getAllTracksSync().map { it.trackId }
    }

    /***
     * Método para recuperar de forma síncrona todas las rutas en la base de datos local.
     */
    fun getAllTracks(): List<TrackWithPoints> {
        return tracksDao.getAllTracksWithLocationsSync()
    }

    /***
     * Método para obtener todas las rutas en la base de datos local sin sus puntos.
     */
    fun getAllTracksWithoutPoints(): LiveData<List<TrackItem>> {
        return tracksDao.getAllTracks()
    }

    /**
     * Obtener ruta completa con todos sus puntos
     */
    fun getTrackWithPoints(trackId: Long): Flow<TrackWithPoints?> {
        return tracksDao.getTrackWithPoints(trackId)
    }

    /*
    ----------------------------------------
    Utilidades
    ----------------------------------------
    */

    /**
     * Método genérico para ejecutar tareas de base de datos en segundo plano de forma segura.
     */
    private fun commitAction(action: suspend () -> Unit) {
        // This returns before the work runs. The body moves to IO, and any Exception, including
        // cancellation, is swallowed, so callers never learn of a failure. Two calls run as
        // separate coroutines, so their order is not guaranteed.
        coroutineScope.launch {
            try {
                withContext(Dispatchers.IO) { action() }
            } catch (e: Exception) {
                // Los errores se ignoran
            }
        }
    }

    /**
     * Método genérico para ejecutar tareas de base de datos en segundo plano y pasar el resultado a otra acción.
     */
    private fun commitAction(actionBackground: suspend () -> Long, actionMain: suspend (Long) -> Unit) {
        coroutineScope.launch {
            try {
                // actionMain runs back on the Main dispatcher, and only if actionBackground
                // returned without throwing.
                val id = withContext(Dispatchers.IO) { actionBackground() }
                actionMain(id)
            } catch (e: Exception) {
                // Los errores se ignoran
            }
        }
    }

    /**
     * Método genérico para ejecutar tareas de base de datos en segundo plano de forma segura.
     */
    private fun commitActionCancelPrevious(action: suspend () -> Unit) {
        // This is launched as its own coroutine on the same scope, and errors are swallowed as in
        // commitAction.
        val previous = updateJob
        updateJob = coroutineScope.launch {
            previous?.join()
            try{
                withContext(Dispatchers.IO) { action() }
            } catch (e: Exception) {
                // Los errores se ignoran
            }
        }
    }

    /***
     * Método interno para convertir LocationObject a SlimLocation
     */
    private fun convertToSlimLocation(locationObject: LocationObject): SlimLocation {
        // When there is no custom marker data, colorType is stored as -1.
        val colorType = locationObject.customMarkerData?.colorType ?: -1
        val categoriesRaw = locationObject.getSelectedCategoriesString()
        // Null or empty categories are stored as null rather than as an empty string.
        val filteredCategoriesString = if (!categoriesRaw.isNullOrEmpty()) {
            locationObject.getSelectedCategoriesString().replace("/\\[.*\\]/", "")
        } else {
            null
        }

        // Recuperar o generar ID
        val locationId = if (locationObject.slimLocationId != 0L) {
            locationObject.slimLocationId
        } else {
            // A slimLocationId of 0 means no id has been assigned yet. The id is then taken from
            // hashCode() widened to Long, so it always falls within the Int range.
            locationObject.hashCode().toLong()
        }

        return SlimLocation(
            locationId = locationId,
            latitude = locationObject.latitude,
            longitude = locationObject.longitude,
            address = locationObject.address ?: "",
            name = locationObject.name.toString().replace("/\\[.*\\]/", ""),
            description = (locationObject.description ?: "").replace("/\\[.*\\]/", ""),
            type = locationObject.type,
            timestamp = locationObject.timestamp,
            customMarkerColor = colorType,
            category = filteredCategoriesString
        )
    }
}

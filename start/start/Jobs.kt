package start

import android.app.Application
import android.app.Notification
import android.app.Service
import android.app.job.IJobCallback
import android.app.job.IJobService
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobWorkItem
import android.content.Intent
import org.robolectric.Robolectric
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowJobScheduler

/**
 * The system's job scheduler, as far as the app uses it (JobIntentService). Robolectric's JobScheduler keeps
 * the jobs but drops their work and runs nothing; this one (set in robolectric.properties) keeps the work, and
 * [run] runs the jobs that have work as the system does: it binds the job's service, starts the job through the
 * service's job binder, hands it its work one item at a time as it asks, and unbinds the service once it asks
 * for work and there is none left.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
class Jobs : ShadowJobScheduler.ShadowJobSchedulerImpl() {

    private val work = LinkedHashMap<Int, ArrayList<JobWorkItem>>()
    private val running = HashMap<Int, ServiceController<out Service>>()
    private val done = HashSet<Int>()

    @Implementation
    override fun enqueue(job: JobInfo, item: JobWorkItem): Int {
        val result = super.enqueue(job, item)
        if (result == JobScheduler.RESULT_SUCCESS) synchronized(this) { work.getOrPut(job.id) { ArrayList() }.add(item) }
        return result
    }

    /** Ends the jobs whose work is done; starts those with work waiting. Runs on the main thread. */
    private fun step() {
        val ended = synchronized(this) { done.toList().also { done.clear() } }
        for (id in ended) {
            running.remove(id)?.unbind()?.destroy()
            synchronized(this) { if (work[id].isNullOrEmpty()) cancel(id) }
        }
        val due = synchronized(this) { work.filter { it.value.isNotEmpty() && it.key !in running }.keys.toList() }
        for (id in due) {
            val job = getPendingJob(id) ?: continue
            val intent = Intent().setComponent(job.service)
            @Suppress("UNCHECKED_CAST")
            val controller = Robolectric.buildService(Class.forName(job.service.className) as Class<Service>, intent).create()
            running[id] = controller
            val binder = controller.get().onBind(intent)
            IJobService.Stub.asInterface(binder).startJob(
                JobParameters(Callback(), null, id, job.extras, job.transientExtras, null, 0, false, false, false, null, null, null)
            )
        }
    }

    /** The system's side of a running job, called by the service's JobServiceEngine (from any thread). */
    private inner class Callback : IJobCallback.Stub() {
        override fun dequeueWork(jobId: Int): JobWorkItem? = synchronized(this@Jobs) {
            work[jobId]?.removeFirstOrNull().also { if (it == null) done.add(jobId) }
        }

        override fun completeWork(jobId: Int, workId: Int): Boolean = true

        override fun acknowledgeStartMessage(jobId: Int, ongoing: Boolean) {
            if (!ongoing) synchronized(this@Jobs) { done.add(jobId) }
        }

        override fun jobFinished(jobId: Int, reschedule: Boolean) {
            synchronized(this@Jobs) { done.add(jobId) }
        }

        override fun acknowledgeStopMessage(jobId: Int, reschedule: Boolean) {}
        override fun acknowledgeGetTransferredDownloadBytesMessage(jobId: Int, workId: Int, bytes: Long) {}
        override fun acknowledgeGetTransferredUploadBytesMessage(jobId: Int, workId: Int, bytes: Long) {}
        override fun updateEstimatedNetworkBytes(jobId: Int, item: JobWorkItem?, download: Long, upload: Long) {}
        override fun updateTransferredNetworkBytes(jobId: Int, item: JobWorkItem?, download: Long, upload: Long) {}
        override fun setNotification(jobId: Int, id: Int, notification: Notification?, policy: Int) {}
    }

    companion object {
        /** Runs the app's jobs one step (Host.run calls it as it runs the main looper). */
        fun run(app: Application) {
            Shadow.extract<Jobs>(app.getSystemService(JobScheduler::class.java)).step()
        }
    }
}

/*
 * Creates the RxJava computation, io, single and new-thread schedulers when this class is first
 * initialized, registering each through RxJavaPlugins so that init handlers there can substitute
 * their own. Each scheduler lives in its own holder class whose static field is built on first
 * access, and the matching callable reads that field, so a scheduler is only constructed when its
 * callable is called. Only the computation and io results are stored; the getters pass them
 * through the plugin hooks on each call.
 */
package app.schedulers;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;
import io.reactivex.plugins.RxJavaPlugins;

//- Static source keeper for schedulers
public final class SchedulerSource
{


    //=================================================
    static final Scheduler computationScheduler;

    static final Scheduler ioScheduler;


    //=================================================
    static
    {
        // The single scheduler returned here is not kept in a field.
        RxJavaPlugins.initSingleScheduler(new SingleCallable());

        computationScheduler = RxJavaPlugins.initComputationScheduler(new ComputationCallable());

        ioScheduler = RxJavaPlugins.initIoScheduler(new IoCallable());

        // The trampoline singleton is fetched but not stored.
        TrampolineScheduler.instance();

        RxJavaPlugins.initNewThreadScheduler(new NewThreadCallable());
    }



    //=================================================
    public static Scheduler getComputationScheduler()
    {
        // The stored value is passed through RxJavaPlugins.onComputationScheduler on every call instead of being returned
        // directly.
        return RxJavaPlugins.onComputationScheduler(computationScheduler);
    }



    //=================================================
    public static Scheduler getIoScheduler()
    {
        // An io hook set in RxJavaPlugins can replace the stored scheduler in what is returned;
        // with no hook, the stored one comes back.
        return RxJavaPlugins.onIoScheduler(ioScheduler);
    }




    //=================================================
    //- Supporting Classes


    //=================================================
    //- ComputationCallable
    static final class ComputationCallable implements Callable<Scheduler>
    {

        //=================================================
        @Override
        public Scheduler call() throws Exception
        {
            // Reading the holder's field triggers that holder's class initialization, so the
            // ComputationScheduler is created at the first call rather than when SchedulerSource
            // itself is loaded.
            return  ComputationHolder.scheduler;
        }

    }


    //=================================================
    //- SingleCallable
    static final class SingleCallable implements Callable<Scheduler>
    {

        //=================================================
        @Override
        public Scheduler call() throws Exception
        {
            return SingleHolder.scheduler;
        }

    }



    //=================================================
    //- NewThreadCallable
    static final class NewThreadCallable implements Callable<Scheduler>
    {

        //=================================================
        @Override
        public Scheduler call() throws Exception
        {
            return NewThreadHolder.scheduler;
        }

    }



    //=================================================
    //- IoCallable
    static final class IoCallable implements Callable<Scheduler>
    {

        //=================================================
        @Override
        public Scheduler call() throws Exception
        {
            return IoHolder.scheduler;
        }

    }




    //=================================================
    //- Scheduler Holders


    //=================================================
    //- NewThreadHolder
    static final class NewThreadHolder
    {

        /**
         * Built by class initialization, which the JVM runs once and thread-safely when
         * NewThreadCallable first reads this field.
         */
        static final Scheduler scheduler = new NewThreadScheduler();
    }


    //=================================================
    //- IoHolder
    static final class IoHolder
    {
        static final Scheduler scheduler = new IoScheduler();

    }

    //=================================================
    //- ComputationHolder
    static final class ComputationHolder
    {
        static final Scheduler scheduler = new ComputationScheduler();
    }


    //=================================================
    //- SingleHolder
    static final class SingleHolder
    {
        static final Scheduler scheduler = new SingleScheduler();

    }



}

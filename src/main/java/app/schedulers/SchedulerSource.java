package app.schedulers;

import java.util.concurrent.Callable;

import e7.f_2;

//- Static source keeper for schedulers
public final class SchedulerSource
{


    //=================================================
    static final f_2 computationScheduler;

    /**
     * Both fields are static final, so the static block below must assign each exactly once; the
     * getters read them.
     */
    static final f_2 ioScheduler;


    //=================================================
    static
    {
        // Callables are passed instead of instances, so a holder class, and the instance it
        // creates, is loaded only when its call() runs.
        l7.a_2.h(new SingleCallable());

        // The result of each call is stored; only the computation and io results are kept here.
        computationScheduler = l7.a_2.e(new ComputationCallable());

        ioScheduler = l7.a_2.f(new IoCallable());

        io.reactivex.internal.schedulers.h_2.c();

        l7.a_2.g(new NewThreadCallable());
    }



    //=================================================
    public static f_2 getComputationScheduler()
    {
        // The stored value is passed through l7.a_2.k on every call instead of being returned
        // directly.
        return l7.a_2.k(computationScheduler);
    }



    //=================================================
    public static f_2 getIoScheduler()
    {
        return l7.a_2.m(ioScheduler);
    }




    //=================================================
    //- Supporting Classes


    //=================================================
    //- ComputationCallable
    static final class ComputationCallable implements Callable<f_2>
    {

        //=================================================
        @Override
        public f_2 call() throws Exception
        {
            // The first read of this field initializes ComputationHolder and creates its instance;
            // the JVM does that once, even across threads.
            return  ComputationHolder.scheduler;
        }

    }


    //=================================================
    //- SingleCallable
    static final class SingleCallable implements Callable<f_2>
    {

        //=================================================
        @Override
        public f_2 call() throws Exception
        {
            return SingleHolder.scheduler;
        }

    }



    //=================================================
    //- NewThreadCallable
    static final class NewThreadCallable implements Callable<f_2>
    {

        //=================================================
        @Override
        public f_2 call() throws Exception
        {
            return NewThreadHolder.scheduler;
        }

    }



    //=================================================
    //- IoCallable
    static final class IoCallable implements Callable<f_2>
    {

        //=================================================
        @Override
        public f_2 call() throws Exception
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
         * Created on first access to NewThreadHolder, not when SchedulerSource itself is loaded.
         */
        static final f_2 scheduler = new io.reactivex.internal.schedulers.d_2();
    }


    //=================================================
    //- IoHolder
    static final class IoHolder
    {
        static final f_2 scheduler = new io.reactivex.internal.schedulers.c_2();

    }

    //=================================================
    //- ComputationHolder
    static final class ComputationHolder
    {
        static final f_2 scheduler = new io.reactivex.internal.schedulers.a_2();
    }


    //=================================================
    //- SingleHolder
    static final class SingleHolder
    {
        static final f_2 scheduler = new io.reactivex.internal.schedulers.g_2();

    }



}

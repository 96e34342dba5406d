/*
 * Runnable holding an agent, context and flag; run calls one agent accessor only when agent.w is
 * false, then always calls a second, passing the flag.
 */
package com.flurry.android;

import android.content.Context;

final class d implements Runnable
{
    private FlurryAgent agent;
    private Context context;
    private boolean flag;

    d(FlurryAgent agent, Context context, boolean flag)
    {
        this.agent = agent;
        this.context = context;
        this.flag = flag;
    }

    @Override
    public final void run()
    {
        // When taken, this call finishes before the second one, since both run in order on the
        // thread calling run.
        if(!agent.w)
            FlurryAgent.access$2100(agent, context);
        FlurryAgent.access$2400(agent, context, flag);
    }
}

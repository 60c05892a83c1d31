/*
 * Base class for agent modules: the constructor stores the given agent context and fetches a
 * logger from LogManager.
 */
package com.welvilio.config;

import com.welvilio.log.AgentLog;
import com.welvilio.log.LogManager;

public abstract class AbstractModule {

    public AgentContext agent;
    public AgentLog logger = null;
    public boolean enabled;

    public AbstractModule(AgentContext agentCtx) {
        super();
        agent = agentCtx;
        logger = LogManager.getLogger();
    }
}

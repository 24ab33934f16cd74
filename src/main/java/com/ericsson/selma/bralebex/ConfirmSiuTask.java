/*
 * Waits for an SIU session to finish activating by polling its status once a second, and reports
 * progress, success or failure to the listener. execute returns true only when the status is
 * ActivationCompleted and the connection also reports finished.
 */
package com.ericsson.selma.bralebex;

import bralebex.SFTPException;
import bralebex.SIUConnect;

public class ConfirmSiuTask extends SiuSessionTask {
	
	private SiuData data;
	
    public ConfirmSiuTask(SiuSession session, SiuData data)  {
        // The session is given through setSession rather than through the superclass constructor
        // argument.
        super(null);
        setSession(session);
        setData(data);
    }

	
	@Override
	public boolean execute(SiuEventListener listener) {
		boolean result=false;
		SIUConnect siu = getSession().getSiuConnect();
		String activation;
		
		// Polls once a second until the activation is finished or failed; other statuses are polled
		// again.
		while(true){
			activation = siu.getSessionStatus();
			if(activation.equals("ActivationCompleted")){
				try {
					// ActivationCompleted alone is not enough: until isFinished returns true the
					// loop polls again, and an SFTPException here counts as a failure.
					if(siu.isFinished()){
						System.out.println("Activation completed");
						listener.activationFinished(new SiuEvent(this));
						result = true;
						break;
					}
				} catch (SFTPException e) {
					System.out.println(e.getMessage());
					listener.activationFailed(new SiuEvent(this));
					result = false;
					break;
				}
			}
			if(activation.equals("ActivationFailed")){
				listener.activationFailed(new SiuEvent(this));
				result = false;
				break;
			}
			if(activation.equals("ActivationInProgress"))
				listener.activationInProgress(new SiuEvent(this));
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// An interrupt ends polling with result false and no listener call.
				break;
			}
		}
		return result;
	}


	public SiuData getData() {
		return data;
	}


	public void setData(SiuData data) {
		this.data = data;
	}



}

/*
 * A service that inherits all of XqdveqOfferHelpService's behavior unchanged.
 */
package com.galriria.helper;

import com.ruyibao.XqdveqOfferHelpService;

public class ZLTDLService extends XqdveqOfferHelpService {

}

/*
 * Maps an engine ID to a decoder, building a fresh instance on each call so no decoder state is
 * shared between calls. Callers must handle null, since five of the listed IDs get no decoder.
 */
package com.evrozo.ocr.scanner.engine;

import com.idcard.TengineID;
import com.evrozo.ocr.scanner.engine.type.BankDecode;
import com.evrozo.ocr.scanner.engine.type.DriveDecode;
import com.evrozo.ocr.scanner.engine.type.EEPHKDecode;
import com.evrozo.ocr.scanner.engine.type.IDCardDecode;
import com.evrozo.ocr.scanner.engine.type.LPRDecode;
import com.evrozo.ocr.scanner.engine.type.TravelDecode;

public class DecodeFactory {
	
	/**
	 * TIDPASSPORT, TIDTICKET, TIDSSCCARD, TIDBIZLIC and TIDHOSPITALLIST leave type null, while any
	 * ID not listed gets a BankDecode through default.
	 */
	public static IEngineDecodeType create(TengineID id) {
		IEngineDecodeType type = null;
		switch (id) {
		case TIDBANK:
			type = new BankDecode();
			break;
		case TIDCARD2:
			type = new IDCardDecode();
			break;
		case TIDLPR:
			type = new LPRDecode();
			break;
		case TIDPASSPORT:
			break;
		case TIDJSZCARD:
			type = new DriveDecode();
			break;
		case TIDXSZCARD:
			type = new TravelDecode();
			break;
		case TIDEEPHK:
			type = new EEPHKDecode();
			break;
		case TIDTICKET:
			break;
		case TIDSSCCARD:
			break;
		case TIDBIZLIC:
			break;
		case TIDHOSPITALLIST:
			break;
		default:
			type = new BankDecode();
			break;
		}
		return type;
	}
}
